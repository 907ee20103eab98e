/*
 * Connects the game's BaseMainActivity hooks to the AresPlatform payment and login SDK. onCreate
 * initializes the SDK with a listener that turns numeric result codes into log lines and into
 * BuySuccess, BuyFail or BuyCancel. A purchase request from the game is turned into PayParams,
 * with its product id mapped to a local billing id. Exit is handed to the SDK, and the game is
 * told through SendUnityMessage once the SDK confirms. Every lifecycle callback reaches AresSDK
 * before the superclass call.
 */
package com.garrifen.isoland.yunbu;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.base.AresExitListener;
import com.zeus.sdk.base.AresInitListener;
import com.zeus.sdk.base.AresPlatform;
import com.zeus.sdk.param.AresToken;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.tools.SdkTools;

public class MainActivity extends BaseMainActivity {
	private void initSDK() {
		AresPlatform.getInstance().init(this, new AresInitListener() {
			@Override
			public void onInitResult(int code, String msg) {
				Log.d("MainActivity", "init result.code:" + code + ";msg:" + msg);
				// Only codes 1 and 2 produce a log line; any other code is logged above and
				// otherwise ignored.
				switch (code) {
					case 1: {
						PrintLog("初始化成功！");
						break;
					}
					case 2: {
						PrintLog("初始化失败！");
						break;
					}
					default:
						break;
				}

			}

			@Override
			public void onLoginResult(int code, AresToken token) {
				// Codes 4 and 5 are only logged; a login result here starts no game action.
				switch (code) {
					case 4: {//登录成功
						PrintLog("登录成功！");
						break;
					}
					case 5: {//登录失败
						PrintLog("登录失败！");
						break;
					}
					default:
						break;
				}
			}

			@Override
			public void onLogout() {
			}

			@Override
			public void onPayResult(int code, String msg) {
				PrintLog("pay result. code:" + code + ";msg:" + msg);
				// Code 10 reports success, 11 and 34 both report failure, and 33 reports a cancel;
				// other codes are only logged.
				switch (code) {
					case 10: {
						BuySuccess("");
						break;
					}
					case 11: {
						BuyFail("");
						break;
					}
					case 33: {
						BuyCancel("");
						break;
					}
					case 34: {
						BuyFail("");
						break;
					}
					default: {
					}
				}
			}

			@Override
			public void onSwitchAccount(AresToken token) {
			}
		});
	}

    @Override
    public void OnBuyProductHandle(String productId, int num, int price, String goodsName, String goodsDesc) {
    	super.OnBuyProductHandle(productId, num, price, goodsName, goodsDesc);
    	
    	// 将Unity的产品ID映射为本地计费点ID
    	String eProductIdStr = "";
		// Only "1001" to "1005" are mapped, for example "1003" becomes "3"; any other id leaves
		// the empty string, and the payment is still sent with it.
		if(productId.equals("1001")){
			eProductIdStr = "1";
		}
		else if(productId.equals("1002")){
			eProductIdStr = "2";
		}
		else if(productId.equals("1003")){
			eProductIdStr = "3";
		}
		else if(productId.equals("1004")){
			eProductIdStr = "4";
		}
		else if(productId.equals("1005")){
			eProductIdStr = "5";
		}
		PayParams payParams = new PayParams();
		payParams.setBuyNum(num);
		// The millisecond timestamp makes the extra message differ between calls that are not made
		// in the same millisecond.
		payParams.setExtraMessage("ExtraMessage:" + System.currentTimeMillis());
		payParams.setPrice(price);
		payParams.setProductId(eProductIdStr);
		payParams.setProductName(goodsName);
		payParams.setProductDesc(goodsDesc);

		AresPlatform.getInstance().pay(this, payParams);
    }
    
    @Override
    public void OnExitGameHandle() {
    	super.OnExitGameHandle();
    	// The game gets the "GameExit" message only when the SDK calls onGameExit.
    	AresPlatform.getInstance().exitSDK(new AresExitListener() {
             @Override
             public void onGameExit() {
            	 SendUnityMessage("GameExit", "");
             }
         });
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public String UMengChannel(){
		// Returns SdkTools's channel name unchanged after logging it.
		String channelName = SdkTools.getChannelName();
		PrintLog("Umeng Channel:" + channelName);
		return channelName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the SDK before the superclass sees them.
		AresSDK.getInstance().onActivityResult(requestCode,resultCode,data);
		super.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initSDK();
	}

	@Override
	protected void onDestroy() {
		// Like the other lifecycle overrides below, this notifies the SDK first and then runs the
		// superclass step.
		AresSDK.getInstance().onDestroy();

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		AresSDK.getInstance().onNewIntent(intent);

		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		AresSDK.getInstance().onPause();

		super.onPause();
	}

	@Override
	protected void onRestart() {
		AresSDK.getInstance().onRestart();

		super.onRestart();
	}

	@Override
	protected void onResume() {
		AresSDK.getInstance().onResume();

		super.onResume();
	}

	@Override
	protected void onStart() {
		AresSDK.getInstance().onStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
		AresSDK.getInstance().onStop();
		super.onStop();
	}
}
