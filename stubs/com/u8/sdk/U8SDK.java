package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Plain stand-in for the U8 channel SDK (sign-in, billing, channel); not the real SDK.
 * It logs every call under the tag "U8" and answers through the listener on the main thread.
 * Its answers come from system properties, the input of a run or a test:
 * u8.init (init extension, default {"initCode":1}), u8.login (login result, default fail),
 * u8.support (plugin methods supported, default logout,exit), u8.channel (default 0).
 * Pay always answers fail (unpaid).
 */
public class U8SDK {
	private static U8SDK instance;
	private IU8SDKListener listener;

	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	public static void log(String call) {
		Log.i("U8", call);
	}

	public void setSDKListener(IU8SDKListener listener) {
		this.listener = listener;
	}

	public IU8SDKListener getListener() {
		return listener;
	}

	public void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public void init(Activity activity) {
		log("init");
		final InitResult result = new InitResult(System.getProperty("u8.init", "{\"initCode\":1}"));
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				listener.onInitResult(result);
			}
		});
	}

	/**
	 * What a channel does when the player switches account in its own UI.
	 */
	public void onSwitchAccount() {
		log("switchAccount");
		listener.onSwitchAccount();
	}

	public void onCreate() {
		log("onCreate");
	}

	public void onStart() {
		log("onStart");
	}

	public void onResume() {
		log("onResume");
	}

	public void onPause() {
		log("onPause");
	}

	public void onStop() {
		log("onStop");
	}

	public void onDestroy() {
		log("onDestroy");
	}

	public void onRestart() {
		log("onRestart");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log("onActivityResult " + requestCode + " " + resultCode);
	}

	public void onNewIntent(Intent intent) {
		log("onNewIntent " + intent);
	}
}
