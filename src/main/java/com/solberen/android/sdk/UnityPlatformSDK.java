/*
 * Base class for a platform SDK. Unity calls its login, pay, stat and exit methods, and it answers
 * by sending messages to the PlatformSDK GameObject through UnityPlayer.UnitySendMessage. The
 * activity's lifecycle reaches it through the empty on* hooks. onCreate must run first, because it
 * stores the activity that exit finishes.
 */
package com.solberen.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solberen.android.BenjieUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台 SDK 基类：Unity 调用的接口，以及回调 Unity 的消息
 */
public abstract class UnityPlatformSDK {

	// Unity 中接收 SDK 消息的 GameObject
	protected static final String UNITY_OBJECT = "PlatformSDK";
	/**
	 * Milliseconds that the splash covers the game before showSplash removes it.
	 */
	private static final long SPLASH_TIME = 2000L;

	protected Activity contextActivity;
	/**
	 * In this class, U3dLoginSuccessCallback sets it true and U3dLoginFailCallback sets it false;
	 * subclasses can also write it, since it is protected.
	 */
	protected boolean isLogined = false;

	public void onCreate(BenjieUnityPlayerActivity activity, Bundle savedInstanceState) {
		contextActivity = activity;
	}

	/**
	 * 闪屏盖住游戏画面，稍后移除
	 */
	public void showSplash(Activity activity) {
		final ImageView splash = new ImageView(activity);
		// The drawable is looked up by the name splash at run time; getIdentifier gives 0 if no
		// such drawable exists.
		splash.setImageResource(activity.getResources().getIdentifier("splash", "drawable", activity.getPackageName()));
		splash.setScaleType(ImageView.ScaleType.FIT_XY);
		// Added on top of the current content, so it covers the game until it is removed.
		activity.addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The removal runs on the main looper after SPLASH_TIME, and the view must still be
		// attached then, since its parent is cast and used.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				((ViewGroup) splash.getParent()).removeView(splash);
			}
		}, SPLASH_TIME);
	}

	/**
	 * Empty in the base class, so numeric method ids from Unity take effect only where a subclass
	 * overrides this.
	 */
	public void invokeSDKMethod(int methodId, String param) {
	}

	public abstract void login();

	public abstract void logout();

	public abstract boolean isLogined();

	public abstract boolean IsSDKSupportLogout();

	public abstract void confirmExit(int type);

	public abstract void payConfirm(String orderId, String itemId, double price, String extra);

	public abstract void uniPay(String json);

	public abstract void stat(int type, String param);

	public abstract String getThirdChannel();

	public void onStart(BenjieUnityPlayerActivity activity) {
	}

	public void onResume(BenjieUnityPlayerActivity activity) {
	}

	public void onPause(BenjieUnityPlayerActivity activity) {
	}

	public void onStop(BenjieUnityPlayerActivity activity) {
	}

	public void onDestroy(BenjieUnityPlayerActivity activity) {
	}

	public void onRestart(BenjieUnityPlayerActivity activity) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	/**
	 * 结束游戏进程
	 */
	public void exit() {
		// Needs onCreate to have run, since contextActivity is set there and is null before.
		contextActivity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	protected JSONObject parseJson(String json) throws JSONException {
		// Throws JSONException for text that isn't a JSON object, and callers must catch it.
		return new JSONObject(json);
	}

	public void U3dSDKInitFinishCallback(String msg) {
		// A null message is sent as an empty string.
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, "U3dSDKInitFinishCallback", msg == null ? "" : msg);
	}

	public void U3dLoginSuccessCallback(String uid, String token) {
		isLogined = true;
		// The uid and token travel as one string joined by |, for example u1|t1.
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, "U3dLoginSuccessCallback", uid + "|" + token);
	}

	public void U3dLoginFailCallback() {
		isLogined = false;
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, "U3dLoginFailCallback", "");
	}
}
