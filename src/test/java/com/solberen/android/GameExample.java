/*
 * Runs the whole game path as one Robolectric test that prints instead of asserting. After each
 * step, idle runs the queued main-thread work and prints any new toasts and started screens. The
 * system properties example.appId, example.uid and example.seconds choose the app, the user and
 * how long anti-addiction polling runs before CloseOnline.
 */
package com.solberen.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.jh.control.SimInfoUtils;
import com.jh.game.addiction.AddictionApi;
import com.solberen.android.sdk.UnityPlatformDelegate;
import com.solberen.android.sdk.UnityPlatformSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the host's part: Android starts the game's activity, Unity calls the platform SDK, game code
 * calls AddictionApi and SimInfoUtils. Run it as the README says; it prints what the game shows and
 * what Unity and U8 receive.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	/**
	 * Number of toasts already printed, so idle prints only the ones shown since its last call.
	 */
	private int toasts;

	private void idle(BenjieUnityPlayerActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		for (; toasts < ShadowToast.shownToastCount(); toasts++) {
			System.out.println("[Toast] " + ShadowToast.getTextOfLatestToast());
		}
		for (Intent screen; (screen = shadowOf(activity).getNextStartedActivity()) != null;) {
			System.out.println("[Screen] " + screen.getComponent().getShortClassName() + " " + screen.getStringExtra("content"));
		}
	}

	@Test
	public void run() throws InterruptedException {
		// Sends every Android log line, including the SDK's and U8's, to standard output.
		ShadowLog.stream = System.out;
		BenjieUnityPlayerActivity activity = Robolectric.buildActivity(BenjieUnityPlayerActivity.class).setup().get();
		UnityPlatformSDK sdk = UnityPlatformDelegate.getSDK();
		idle(activity);
		sdk.login();
		idle(activity);
		// Same role data shape as the SDK tests use; there, stat type 20001 enters a server.
		sdk.stat(20001, "{\"serverId\":\"1\",\"serverName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"侠客\",\"roleLevel\":10,"
				+ "\"vipLevel\":\"1\",\"battlePower\":\"800\",\"balanceNum\":\"20\",\"societyId\":\"\",\"societyName\":\"\"}");
		sdk.uniPay("{\"price\":6,\"itemId\":\"gem60\",\"itemName\":\"60钻石\",\"orderNo\":\"o1\",\"roleId\":\"r1\",\"roleLevel\":\"10\","
				+ "\"roleName\":\"侠客\",\"serverId\":1,\"serverName\":\"一区\",\"vipLevel\":\"1\",\"battlePower\":\"800\","
				+ "\"balanceNum\":\"20\",\"societyId\":\"\",\"societyName\":\"\"}");
		sdk.invokeSDKMethod(40007, "");
		System.out.println("getThirdChannel: " + sdk.getThirdChannel());
		idle(activity);

		AddictionApi.getInstance().CheckOnline(activity, System.getProperty("example.appId", "app1"), System.getProperty("example.uid", "user1"));
		// example.seconds defaults to 40; for example, -Dexample.seconds=5 polls for about five
		// seconds.
		long end = System.currentTimeMillis() + 1000 * Long.getLong("example.seconds", 40);
		while (System.currentTimeMillis() < end) {
			// Short sleeps let poll replies from the background thread be delivered and printed as
			// they arrive.
			Thread.sleep(100);
			idle(activity);
		}
		AddictionApi.getInstance().CloseOnline();
		System.out.println("ShowNoTimeLogin: " + AddictionApi.getInstance().ShowNoTimeLogin(activity));
		idle(activity);

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId(0, "860000000000011");
		shadowOf(phone).setDeviceId(1, "860000000000029");
		shadowOf(phone).setSubscriberId("460001234567890");
		shadowOf(phone).setSimOperator("46000");
		shadowOf(phone).setNetworkOperatorName("中国移动");
		System.out.println("IMEI " + SimInfoUtils.getImeiList(activity) + " IMSI " + SimInfoUtils.getImsiList(activity)
				+ " operator " + SimInfoUtils.getSimOperater(activity) + " " + SimInfoUtils.getNetworkOperatorName(activity));

		sdk.logout();
		idle(activity);
		// Placed last, since confirmExit can end the game.
		sdk.confirmExit(0);
		idle(activity);
	}
}
