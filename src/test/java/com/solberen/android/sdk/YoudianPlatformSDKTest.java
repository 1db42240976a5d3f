/*
 * Tests the platform SDK that UnityPlatformDelegate returns, running it inside the game activity
 * and reading its effects from log tags. U8 records calls into U8, Unity records messages sent to
 * Unity, and BenzEvent, JHAnalysis, JHApi and BJPlatformSDK hold the other records. The properties
 * u8.init, u8.login, u8.support and u8.channel set what the U8 side answers, and clearSettings
 * removes them after each test. Because the SDK instance is shared across tests, setUp first
 * resets its server state.
 */
package com.solberen.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;

import com.solberen.android.BenjieUnityPlayerActivity;
import com.u8.sdk.U8SDK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class YoudianPlatformSDKTest {

	private static final String ROLE = "{\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleId\":\"r9\",\"roleName\":\"侠客\",\"roleLevel\":12,"
			+ "\"vipLevel\":\"3\",\"battlePower\":\"900\",\"balanceNum\":\"50\",\"societyId\":\"g1\",\"societyName\":\"帮会\"}";

	private ActivityController<BenjieUnityPlayerActivity> controller;
	private BenjieUnityPlayerActivity activity;
	private UnityPlatformSDK sdk;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(BenjieUnityPlayerActivity.class).setup();
		activity = controller.get();
		sdk = UnityPlatformDelegate.getSDK();
		// 20005 leaves the server state (see the last stat test), so role data from an earlier
		// test can't cause submissions here.
		sdk.invokeSDKMethod(20005, "");
	}

	@After
	public void clearSettings() {
		for (String name : new String[] {"u8.init", "u8.login", "u8.support", "u8.channel"}) {
			System.clearProperty(name);
		}
	}

	private static List<String> log(String tag) {
		// Idles first so that posted main-thread work has logged before the tag is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void startUpShowsSplashAndTellsUnityInitFinished() {
		assertTrue(log("U8").containsAll(List.of("init", "onCreate", "onStart", "onResume")));
		assertTrue(log("JHAnalysis").contains("SubmitAction HEALTH_NOTICE"));
		assertEquals(List.of("PlatformSDK.U3dSDKInitFinishCallback()"), log("Unity"));
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The single child is the splash; after 3 s, past the 2 s splash time, it is gone.
		assertEquals(1, content.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, content.getChildCount());
	}

	@Test
	public void failedInitInitsAgain() {
		ShadowLog.reset();
		System.setProperty("u8.init", "{\"initCode\":0}");
		// Only onCreate runs here, followed by one queued main-thread task, while init is still
		// set to fail.
		Robolectric.buildActivity(BenjieUnityPlayerActivity.class).create();
		shadowOf(Looper.getMainLooper()).runOneTask();
		System.clearProperty("u8.init");
		// the first failure inits again, that init's answer still fails, the third succeeds
		assertEquals(3, log("U8").stream().filter("init"::equals).count());
		assertTrue(log("BenzEvent").contains("initSDKFail"));
		assertEquals(List.of("PlatformSDK.U3dSDKInitFinishCallback()"), log("Unity"));
	}

	@Test
	public void loginTellsUnityTheUidOrAFailure() {
		System.setProperty("u8.login", "{\"uid\":\"u42\",\"key\":\"k\"}");
		sdk.login();
		// The success message carries the uid on both sides of the |, not the key.
		assertTrue(log("Unity").contains("PlatformSDK.U3dLoginSuccessCallback(u42|u42)"));
		assertTrue(sdk.isLogined());
		// Each of these must give exactly one fail message: a plain failure, non-JSON text, an
		// empty uid and a missing key.
		for (String result : new String[] {"fail", "not json", "{\"uid\":\"\",\"key\":\"k\"}", "{\"uid\":\"u42\"}"}) {
			ShadowLog.reset();
			System.setProperty("u8.login", result);
			sdk.login();
			assertEquals(result, List.of("PlatformSDK.U3dLoginFailCallback()"), log("Unity"));
			assertFalse(sdk.isLogined());
		}
	}

	/**
	 * Counts submitExtraData lines whose JSON has the given type, for example "type":"exitServer".
	 */
	private static long submitted(String type) {
		return log("U8").stream().filter(m -> m.startsWith("submitExtraData") && m.contains("\"type\":\"" + type + "\"")).count();
	}

	@Test
	public void logoutTellsUnityAndExitsTheServer() {
		System.setProperty("u8.login", "{\"uid\":\"u42\",\"key\":\"k\"}");
		sdk.login();
		shadowOf(Looper.getMainLooper()).idle();
		// Enters a server first, so that logout has a server to leave and submits one exitServer.
		sdk.stat(20001, ROLE);
		assertTrue(sdk.IsSDKSupportLogout());
		sdk.logout();
		assertTrue(log("U8").contains("logout"));
		assertTrue(log("Unity").contains("PlatformSDK.U3dLoginFailCallback()"));
		assertFalse(sdk.isLogined());
		assertEquals(1, submitted("exitServer"));

		ShadowLog.reset();
		// With u8.support set to exit, logout is reported as unsupported and U8's logout is
		// skipped.
		System.setProperty("u8.support", "exit");
		assertFalse(sdk.IsSDKSupportLogout());
		sdk.logout();
		assertFalse(log("U8").contains("logout"));
	}

	@Test
	public void switchAccountExitsTheServer() {
		sdk.stat(20001, ROLE);
		// A switch-account event from U8 also leaves the server.
		U8SDK.getInstance().onSwitchAccount();
		assertEquals(1, submitted("exitServer"));
	}

	@Test
	public void confirmExitUsesU8ExitElseEndsTheGame() {
		sdk.stat(20001, ROLE);
		// By default U8 handles exit, so the activity keeps running and only the server is left.
		sdk.confirmExit(0);
		assertTrue(log("U8").contains("exit"));
		assertFalse(activity.isFinishing());
		assertEquals(1, submitted("exitServer"));

		ShadowLog.reset();
		// When U8 supports only logout, confirmExit falls back to finishing the activity and
		// killing the process, which ShadowProcess records.
		System.setProperty("u8.support", "logout");
		sdk.confirmExit(0);
		assertFalse(log("U8").contains("exit"));
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void lifecycleReachesU8() {
		controller.pause().stop().restart().start().resume().newIntent(new Intent("game"));
		Intent request = new Intent("pick");
		activity.startActivityForResult(request, 7);
		shadowOf(activity).receiveResult(request, 1, new Intent());
		controller.pause().stop().destroy();
		assertTrue(log("U8").containsAll(List.of("onPause", "onStop", "onRestart", "onStart", "onResume",
				"onNewIntent Intent { act=game }", "onActivityResult 7 1", "onDestroy")));
	}

	@Test
	public void uniPayHandsU8ThePriceInFen() {
		String order = "{\"price\":6.0,\"itemId\":\"gem60\",\"itemName\":\"60钻石\",\"orderNo\":\"o1\",\"roleId\":\"r9\","
				+ "\"roleLevel\":\"12\",\"roleName\":\"侠客\",\"serverId\":1,\"serverName\":\"一区\",\"vipLevel\":\"3\","
				+ "\"battlePower\":\"900\",\"balanceNum\":\"50\",\"societyId\":\"g1\",\"societyName\":\"帮会\"}";
		sdk.uniPay(order);
		// Price reaches U8 in fen: 6.0 becomes 600.
		assertTrue(log("U8").contains("pay productId=gem60 productName=60钻石 orderID=o1 price=600"));
		assertTrue(log("BenzEvent").stream().anyMatch(m -> m.startsWith("placeOrder 60钻石 gem60 x1 6.0 CNY order:o1")));
		assertTrue(log("BJPlatformSDK").contains("订购失败，订单号：o1"));
		sdk.uniPay(order.replace("6.0", "19.99"));
		// 19.99 × 100 is just under 1999 in double arithmetic, so expecting 1999 means the
		// conversion rounds instead of truncating.
		assertTrue(log("U8").contains("pay productId=gem60 productName=60钻石 orderID=o1 price=1999"));

		ShadowLog.reset();
		// Without orderNo there is no order number, and nothing reaches U8.
		sdk.uniPay(order.replace("\"orderNo\"", "\"order\""));
		assertTrue(log("U8").isEmpty());

		sdk.payConfirm("o1", "gem60", 6.0, "");
		// payConfirm has only the item id, which also fills the name slot, giving gem60 gem60.
		assertTrue(log("BenzEvent").stream().anyMatch(m -> m.startsWith("paySuccess gem60 gem60 x1 6.0 CNY order:o1")));
	}

	@Test
	public void statSubmitsRoleDataOnlyWhileInTheServer() throws Exception {
		sdk.stat(20003, ROLE);
		// A level-up outside a server submits nothing.
		assertEquals(0, submitted("levelUp"));
		sdk.stat(20002, ROLE);
		sdk.stat(20001, ROLE);
		// The level is raised to 13 so the submitted rolelevel can't be confused with the original
		// 12.
		sdk.stat(20003, ROLE.replace(":12", ":13"));
		assertEquals(1, submitted("enterServer"));
		assertEquals(1, submitted("createRole"));
		String levelUp = log("U8").stream().filter(m -> m.contains("levelUp")).findFirst().get();
		// The line is submitExtraData followed by the JSON, parsed here to check U8's field names.
		org.json.JSONObject data = new org.json.JSONObject(levelUp.substring("submitExtraData ".length()));
		assertEquals("s1", data.getString("zoneid"));
		assertEquals("r9", data.getString("roleid"));
		assertEquals("侠客", data.getString("rolename"));
		assertEquals("13", data.getString("rolelevel"));

		sdk.invokeSDKMethod(20005, "");
		sdk.stat(20003, ROLE);
		assertEquals(1, submitted("levelUp"));
	}

	@Test
	public void invokeSDKMethodRecordsItsEvent() {
		sdk.invokeSDKMethod(40007, "");
		sdk.invokeSDKMethod(40006, "");
		sdk.invokeSDKMethod(40023, "");
		// Together the three ids must log inGame, createRoleSuccess, the role-created action and
		// exactly one State 2.
		assertTrue(log("BenzEvent").containsAll(List.of("inGame", "createRoleSuccess")));
		assertTrue(log("JHAnalysis").contains("SubmitAction GAME_ROLE_CREATED"));
		assertEquals(List.of("State 2"), log("JHApi"));
	}

	@Test
	public void thirdChannelIsYoudianAndU8Channel() {
		System.setProperty("u8.channel", "1024");
		// The third channel is youdian_ followed by U8's channel.
		assertEquals("youdian_1024", sdk.getThirdChannel());
	}
}
