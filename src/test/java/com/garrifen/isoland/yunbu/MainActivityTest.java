/*
 * Robolectric tests that run MainActivity through its lifecycle against the local server that
 * HostRunner starts, then assert on log lines, stored login data and what the server has recorded.
 * Each test starts the activity, idles the main looper until an expected log line, Unity message
 * or server record appears, and only then asserts. The server object is created once per JVM, so
 * its orders, payLogs and payResults lists grow across tests; tests read the newest order or
 * search by orderId. The system property standin.port and the static ChannelBilling pay flag are
 * shared too, so tests that change them restore them.
 */
package com.garrifen.isoland.yunbu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.cache.key.PayLogDao;
import com.zeus.sdk.cache.key.PayResultDao;
import com.zeus.sdk.cache.key.PayResultUploader;
import com.zeus.sdk.cache.model.PayResult;
import com.zeus.sdk.channel.ChannelBilling;
import com.zeus.sdk.order.ServerApi;
import com.zeus.sdk.user.LoginInfo;
import com.zeus.sdk.user.LoginManager;
import com.zeus.sdk.user.UserStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.HostRunner;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The same instance in every test, since startStandIns creates the server only once.
	 */
	private StandInServer server;
	private Context context;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		server = HostRunner.startStandIns();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// The pay flag is static; without this reset, a test that pays would make later purchases
		// succeed too.
		ChannelBilling.setPays(false);
		// Null when a test never called start, so there is no activity to tear down.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/**
	 * setup() runs create, start and resume; the test then fails unless the given text is logged
	 * under BaseMainActivity.LOG_TAG within 10 s.
	 */
	private MainActivity start(String loginLog) {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(HostRunner.idleUntil(() -> logged(BaseMainActivity.LOG_TAG, loginLog), 10000));
		return controller.get();
	}

	private static boolean logged(String tag, String text) {
		// Exact match, so a message with extra text does not count.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(text));
	}

	private static boolean unityGot(String method) {
		// Matches only a call with empty parentheses, such as "UnitySendMessage
		// AndroidPayObject.BuySuccess()"; messages sent with arguments need a contains check.
		return logged("UnityPlayer", "UnitySendMessage AndroidPayObject." + method + "()");
	}

	private static JSONObject find(List<JSONObject> items, String key, String orderId) {
		// The server thread appends to these lists, and streaming a synchronizedList is not locked
		// by the list itself. An item without the key gives null, which never equals orderId, so
		// the result is null when nothing matches.
		synchronized (items) {
			return items.stream().filter(item -> orderId.equals(item.getString(key))).findFirst().orElse(null);
		}
	}

	@Test
	public void startInitsLogsInAndAnswersUnity() {
		MainActivity activity = start("登录成功！");
		assertTrue(logged(BaseMainActivity.LOG_TAG, "初始化成功！"));
		assertFalse(UserStorage.loadToken(context).isEmpty());

		assertEquals("yunbu", activity.UMengChannel());
		activity.ExitGame();
		assertTrue(HostRunner.idleUntil(() -> unityGot("GameExit"), 2000));
	}

	@Test
	public void secondStartLogsInWithStoredLoginData() {
		start("登录成功！");
		Long userId = UserStorage.loadUser(context).userId;
		assertNotNull(UserStorage.loadLoginData(context));
		// Ends the first activity and clears the logs so the second start waits for its own login
		// line, not the first one's.
		controller.pause().stop().destroy();
		ShadowLog.clear();

		start("登录成功！");
		// The same userId shows the stored login data brought back the same account.
		assertEquals(userId, UserStorage.loadUser(context).userId);
		// the second login's token, not the one kept from the first
		assertEquals(UserStorage.loadToken(context), LoginManager.getToken(context));
	}

	@Test
	public void refusedLoginAnswers5AndPayFails() {
		// A MANUAL login is looked up by userName on the server, and "nobody" was never registered
		// there, so the login is refused.
		LoginInfo unknown = new LoginInfo(LoginInfo.LoginType.MANUAL);
		unknown.deviceId = "device";
		unknown.userName = "nobody";
		UserStorage.saveLoginData(context, unknown);
		MainActivity activity = start("登录失败！");

		activity.BuyProduct("1001", 1, 6, "Gems", "Pack");
		// contains, not unityGot, because BuyFail is sent with arguments.
		assertTrue(HostRunner.idleUntil(() -> ShadowLog.getLogsForTag("UnityPlayer").stream()
				.anyMatch(item -> item.msg.contains(".BuyFail(")), 5000));
	}

	@Test
	public void checkRedemptionAnswersFromTheServer() {
		start("登录成功！");
		// Written from the callbacks: index 0 for the valid code, index 1 for the unknown one.
		final String[] answers = new String[2];
		ServerApi.checkRedemption("GIFT2026", new DataCallback<String>() {
			@Override
			public void onSuccess(String message) {
				answers[0] = message;
			}

			@Override
			public void onFailed(int err, String msg) {
				answers[0] = "failed " + err;
			}
		});
		ServerApi.checkRedemption("NOPE", new DataCallback<String>() {
			@Override
			public void onSuccess(String message) {
				answers[1] = message;
			}

			@Override
			public void onFailed(int err, String msg) {
				answers[1] = err + " " + msg;
			}
		});
		assertTrue(HostRunner.idleUntil(() -> answers[0] != null && answers[1] != null, 5000));
		assertEquals("code GIFT2026 is valid", answers[0]);
		assertEquals("105 unknown code", answers[1]);
	}

	@Test
	public void paidBuyProductReachesBuySuccessAndTheServer() {
		MainActivity activity = start("登录成功！");
		ChannelBilling.setPays(true);
		activity.BuyProduct("1001", 1, 6, "Gems", "Pack");
		assertTrue(HostRunner.idleUntil(() -> unityGot("BuySuccess"), 5000));

		// The newest order is this purchase's, since orders are appended as they arrive.
		JSONObject order = server.orders.get(server.orders.size() - 1);
		String orderId = order.getString("orderID");
		assertEquals("1", order.getString("productID"));
		// BuyProduct("1001", 1, 6, …) reaches the server as productID "1" and money "600", six
		// times one hundred.
		assertEquals("600", order.getString("money"));
		// The pay log and result are uploaded after BuySuccess, so the test waits again.
		assertTrue(HostRunner.idleUntil(() -> find(server.payLogs, "orderId", orderId) != null
				&& find(server.payResults, "orderId", orderId) != null, 5000));
		assertTrue(find(server.payResults, "orderId", orderId).getBooleanValue("result"));
	}

	@Test
	public void unpaidBuyProductIsCancelled() {
		MainActivity activity = start("登录成功！");
		// The pay flag is false here, so the channel cancels and Unity gets BuyCancle.
		activity.BuyProduct("1002", 2, 3, "Key", "Door key");
		assertTrue(HostRunner.idleUntil(() -> unityGot("BuyCancle"), 5000));
		String orderId = server.orders.get(server.orders.size() - 1).getString("orderID");
		assertTrue(HostRunner.idleUntil(() -> find(server.payResults, "orderId", orderId) != null, 5000));
		assertFalse(find(server.payResults, "orderId", orderId).getBooleanValue("result"));
	}

	@Test
	public void timedOutPayResultIsTriedOnceMoreThenKept() throws Exception {
		start("登录成功！");
		// Synchronized because the accept thread adds while the test thread reads the size.
		List<Socket> attempts = Collections.synchronizedList(new ArrayList<Socket>());
		// Port 0 picks a free port; connections are accepted but never answered, so each request
		// times out.
		try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try {
					// Closing the socket at the end of the try makes accept throw, which ends this
					// thread.
					while (true) {
						attempts.add(silent.accept());
					}
				} catch (IOException e) {
				}
			}).start();
			System.setProperty("standin.port", String.valueOf(silent.getLocalPort()));
			PayResultUploader.getInstance().send(context, new PayResult("yunbu", "C1", false, "cancelled"), null);
			// Two accepted connections, the first request and one retry, after which the result is
			// kept in the local store.
			assertTrue(HostRunner.idleUntil(() -> PayResultDao.getInstance().hasRecords(), 15000));
			assertEquals(2, attempts.size());
		} finally {
			// Points requests back at the shared server for the tests that follow.
			System.setProperty("standin.port", String.valueOf(server.port()));
		}
	}

	@Test
	public void offlinePayLogWaitsInSqliteUntilResume() {
		MainActivity activity = start("登录成功！");
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// A null active network makes the app treat itself as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity.BuyProduct("1003", 1, 1, "Map", "Island map");
		// The cancelled purchase's pay log stays in the local database instead of being sent.
		assertTrue(HostRunner.idleUntil(() -> unityGot("BuyCancle") && PayLogDao.getInstance().hasRecords(), 5000));
		String orderId = server.orders.get(server.orders.size() - 1).getString("orderID");
		assertEquals(null, find(server.payLogs, "orderId", orderId));

		shadowOf(connectivity).setActiveNetworkInfo(online);
		// Pausing and resuming uploads the stored log; the test waits until the server has it and
		// the local store is empty.
		controller.pause().resume();
		assertTrue(HostRunner.idleUntil(() -> find(server.payLogs, "orderId", orderId) != null
				&& !PayLogDao.getInstance().hasRecords(), 5000));
	}
}
