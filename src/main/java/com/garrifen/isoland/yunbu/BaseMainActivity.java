/*
 * Bridges Unity and Android. BuyProduct and ExitGame defer to the overridable handlers on the main
 * thread through uiHandler, and purchase outcomes go back to the GameObject named by UNITY_GO_NAME
 * as method-name/message pairs. uiHandler is set only in onCreate, so posting needs onCreate to
 * have run first.
 */
package com.garrifen.isoland.yunbu;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class BaseMainActivity extends UnityPlayerActivity {
    public static final String LOG_TAG = "IsolandLog";

	/**
	 * Unity中用于接收来信的GameObject名称
	 */
    public static String UNITY_GO_NAME = "AndroidPayObject";
	/**
	 * 分隔符号
	 */
    public static String SPLIT_SYMBOL = "#ego#";
    
	/**
	 * 提供主线程Handler
	 */
	protected Handler uiHandler = null;

	public void BuyCancel(String msg){
		PrintLog("购买取消", true);
		SendUnityMessage("BuyCancle", "");
	}
	
	public void BuyFail(String msg){
		PrintLog("购买失败");
		SendUnityMessage("BuyFail", msg);
	}
	
	/**
	 * 在主线程中将Unity发来的购买请求交给OnBuyProductHandle处理
	 */
	public void BuyProduct(String productId, int num, int price, String goodsName, String goodsDesc){
		// Returns at once; OnBuyProductHandle runs later on the thread whose Looper uiHandler is
		// bound to, not on the calling thread.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				OnBuyProductHandle(productId, num, price, goodsName, goodsDesc);
			}
		});
	}

	public void BuySuccess(String msg){
		PrintLog("购买成功");
		SendUnityMessage("BuySuccess", msg);
	}
	
	public void ExitGame(){
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				OnExitGameHandle();
			}
		});
	}
	
	public void OnBuyProductHandle(String productId, int num, int price, String goodsName, String goodsDesc){
		
	}
	
	public void OnExitGameHandle(){
		
	}
	
	public void PrintLog(final String text){
		PrintLog(text, false);
	}
	
	/**
	 * Toasts must be shown on the main thread, hence the post, but Log.d runs immediately on the
	 * calling thread, so the log line can come before the toast.
	 */
	public void PrintLog(final String text, final Boolean toast){
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if(toast){
					Toast.makeText(BaseMainActivity.this, text, Toast.LENGTH_LONG).show();
				}
			}
		});
		Log.d(LOG_TAG, text);
	}
	
	public void SendUnityMessage(String methodName, String message){
		UnityPlayer.UnitySendMessage(UNITY_GO_NAME, methodName, message);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The no-argument Handler binds to the current thread's Looper, which is the main thread
		// while onCreate runs.
		uiHandler = new Handler();

	}
}
