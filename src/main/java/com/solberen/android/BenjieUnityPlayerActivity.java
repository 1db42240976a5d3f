/*
 * Unity's player activity with every lifecycle callback forwarded, after the superclass call, to
 * the one platform SDK that UnityPlatformDelegate.getSDK returns. onCreate has to reach the SDK
 * first, because the base SDK's onCreate stores the activity that its exit later finishes.
 */
package com.solberen.android;

import android.content.Intent;
import android.os.Bundle;

import com.solberen.android.sdk.UnityPlatformDelegate;
import com.unity3d.player.UnityPlayerActivity;

/**
 * 游戏主 Activity，把生命周期转给平台 SDK
 */
public class BenjieUnityPlayerActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If nothing asked for the SDK earlier, this getSDK call is what creates the shared
		// instance.
		UnityPlatformDelegate.getSDK().onCreate(this, savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		UnityPlatformDelegate.getSDK().onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UnityPlatformDelegate.getSDK().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UnityPlatformDelegate.getSDK().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		UnityPlatformDelegate.getSDK().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UnityPlatformDelegate.getSDK().onDestroy(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		UnityPlatformDelegate.getSDK().onRestart(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unlike the lifecycle hooks above, this call and onNewIntent are forwarded without the
		// activity.
		UnityPlatformDelegate.getSDK().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UnityPlatformDelegate.getSDK().onNewIntent(intent);
	}
}
