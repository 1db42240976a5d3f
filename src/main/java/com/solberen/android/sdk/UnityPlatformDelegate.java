/*
 * Lazily creates one YoudianPlatformSDK, then always returns that same instance to the activity
 * and to Unity's calls.
 */
package com.solberen.android.sdk;

/**
 * Unity 通过这里拿到平台 SDK
 */
public class UnityPlatformDelegate {

	private static UnityPlatformSDK sdk;

	public static UnityPlatformSDK getSDK() {
		if (sdk == null) {
			sdk = new YoudianPlatformSDK();
		}
		return sdk;
	}
}
