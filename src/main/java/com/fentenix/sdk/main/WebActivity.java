/*
 * Shows a payment web page from the PARAM_URL intent extra, forwards a single result code to
 * SdkMainPayHub from either the page script or the back key, and then closes.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页支付：页面通过JavaScript接口IPay.payResult(code)报告结果，返回键报告取消(2)
 */
public class WebActivity extends Activity {
	public static final String PARAM_URL = "PARAM_URL";
	/**
	 * Set by the first report, so a later back press or script call cannot send a second callback.
	 */
	private boolean reported = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new PayResultBridge(), "IPay");
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(PARAM_URL));
	}

	private void report(int code) {
		if (!reported) {
			reported = true;
			SdkMainPayHub.getInstance().onWebPayCallback(code);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		report(2);
	}

	class PayResultBridge {
		@JavascriptInterface
		public void payResult(final int code) {
			// Script interface calls arrive off the main thread, and posting them keeps report and
			// its flag on the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					report(code);
				}
			});
		}
	}
}
