/*
 * Drives SdkMainPayHub payment flows against a local pay server and a pay channel class whose
 * outcome the test switches. The hub reports results as Handler message codes, which are collected
 * in messages. expect waits for one code and then clears the list. The routes covered are a
 * channel class, a web page through WebActivity and its IPay JavaScript bridge, card pay, a dialog
 * offering to query again, the WeChat app check, and the charge list followed by a charge.
 */
package com.fentenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.sdk.main.SdkMainPayHub;
import com.fentenix.sdk.main.WebActivity;
import com.fentenix.statistics.data.AppInfo;
import com.fentenix.statistics.data.EventInfo;
import com.fentenix.statistics.data.UserInfo;
import com.fentenix.statistics.tracer.Statistics;
import com.fentenix.ui.widget.IpayCommonDialog;
import com.fentenix.utils.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import standin.HostRunner;
import standin.PayStandIn;
import standin.StandInPayChannel;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayHubTest {
	private StandInServer server;
	private Activity activity;
	private final List<Integer> messages = new ArrayList<>();
	private final SdkMainPayHub hub = SdkMainPayHub.getInstance();

	@Before
	public void setUp() throws Exception {
		server = HostRunner.startStandIns();
		SdkConfig.getInstance().setPayServerUrl("http://127.0.0.1:" + server.port() + "/payapi");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Results arrive as msg.what on the main looper, and only that code is kept.
		hub.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		});
	}

	/**
	 * Resets the static pay switches so one test's outcome does not carry into the next.
	 */
	@After
	public void tearDown() {
		StandInPayChannel.setPays(false);
		PayStandIn.setCardsPay(false);
	}

	/**
	 * ID, Name and Key all take the key. Entry names StandInPayChannel for the channel route and
	 * is empty otherwise. The product is always "Gems" for 600.
	 */
	private static OrderBean order(int id, String key, boolean sdk, String tt) {
		PayTypesSchema type = new PayTypesSchema();
		type.ID = id;
		type.Name = key;
		type.Key = key;
		type.Entry = sdk ? StandInPayChannel.class.getName() : "";
		return new OrderBean("Gems", 600, type, tt);
	}

	/**
	 * On timeout the failure shows the wanted code and every code seen. Clearing after a match
	 * keeps an old code from satisfying a later expect.
	 */
	private void expect(int what) {
		assertTrue("message " + what + " in " + messages, HostRunner.idleUntil(() -> messages.contains(what), 5000));
		messages.clear();
	}

	/**
	 * Depth-first search for a Button whose text matches exactly; returns the first match, or
	 * null.
	 */
	private static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void sdkRoutePaysOrCancels() {
		// Statistics is set up here with its upload URL on the local server, so the pay_success
		// event can be checked on that server.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 40000);
		String url = "http://127.0.0.1:" + server.port() + "/useractive";
		Statistics.init(activity, null, new EventInfo("app1", "c42", "1.0"), new AppInfo("com.example", "Example", "2.1"),
				new UserInfo("u7", "tester"), url, url, false);

		StandInPayChannel.setPays(true);
		// After a paying channel the test expects 90500; after a failing one it expects 90504.
		hub.startPay(activity, order(3, "ali", true, "TT-sdk1"), 0);
		expect(90500);
		// asked again while the tracer is still busy with the installed-package list
		assertTrue(HostRunner.idleUntil(() -> {
			Statistics.upload();
			return server.eventIds().contains("pay_success");
		}, 5000));

		StandInPayChannel.setPays(false);
		hub.startPay(activity, order(3, "ali", true, "TT-sdk2"), 0);
		expect(90504);
	}

	@Test
	public void webRouteReportsThroughJavaScriptOrBack() throws Exception {
		// An empty Entry sends the order to the web route, which should start WebActivity with a
		// URL on the server's /webpay path.
		hub.startPay(activity, order(4, "union", false, "TT-web1"), 0);
		assertTrue(HostRunner.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		String url = intent.getStringExtra(WebActivity.PARAM_URL);
		assertTrue(url.startsWith("http://127.0.0.1:" + server.port() + "/webpay?OT="));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		// The WebView is taken as the first child of the activity's content view.
		WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());

		// The text after "OT=" is passed to the server's notifyPaid before the bridge reports a
		// result.
		server.pay.notifyPaid(url.substring(url.indexOf("OT=") + 3));
		Object bridge = shadowOf(webView).getJavascriptInterface("IPay");
		// The bridge is only known here as an Object, so payResult is looked up and called by
		// reflection.
		Method payResult = bridge.getClass().getMethod("payResult", int.class);
		payResult.setAccessible(true);
		payResult.invoke(bridge, 0);
		expect(90500);
		// A reported result also closes the web page.
		assertTrue(web.isFinishing());

		hub.startPay(activity, order(4, "union", false, "TT-web2"), 0);
		assertTrue(HostRunner.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
		// Leaving the page with back, without any JavaScript result, is expected to give 90504.
		Robolectric.buildActivity(WebActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get()
				.onBackPressed();
		expect(90504);
	}

	@Test
	public void invokeNoGoesStraightToTheQuery() {
		// With card pay switched on, a "gc" order is expected to succeed without any page or
		// dialog step.
		PayStandIn.setCardsPay(true);
		hub.startPay(activity, order(5, "gc", false, "TT-card"), 0);
		expect(90500);
	}

	@Test
	public void retCode5512OffersToQueryAgain() {
		// The first attempt fails with 90504. Paying the same TT again should bring up an
		// IpayCommonDialog, and pressing its 继续查询 button should give 90502.
		hub.startPay(activity, order(3, "ali", true, "TT-again"), 0);
		expect(90504);
		hub.startPay(activity, order(3, "ali", true, "TT-again"), 0);
		assertTrue(HostRunner.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof IpayCommonDialog, 5000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		button(dialog.getWindow().getDecorView(), "继续查询").performClick();
		expect(90502);
	}

	@Test
	public void weChatNeedsItsApp() {
		// For "wx", onOrderPre returns false and shows a dialog while no com.tencent.mm package is
		// installed; it returns true once that package exists.
		assertFalse(hub.onOrderPre(activity, "wx"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof IpayCommonDialog);
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(weChat);
		assertTrue(hub.onOrderPre(activity, "wx"));
	}

	@Test
	public void chargeListThenCharge() {
		// gotoCharge is expected to report 90303 and leave a TT in CashierPricing. startCharge
		// reuses that TT and is expected to report 90300.
		hub.gotoCharge(activity);
		expect(90303);
		String tt = CashierPricing.getInstance().getTT();

		StandInPayChannel.setPays(true);
		OrderBean charge = order(3, "ali", true, tt);
		hub.startCharge(activity, charge);
		expect(90300);
	}
}
