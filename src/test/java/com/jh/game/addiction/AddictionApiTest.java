/*
 * Tests AddictionApi's online polling, its night-time login block and the AntiAddictionActivity
 * notice screen under Robolectric. A JDK HttpServer on a free local port plays the service for the
 * whole class: it queues each request body and answers with whatever status and body the running
 * test set last. Polls run off the main thread, so tests wait on the queue and then idle the main
 * looper to deliver each reply. The night test instead shifts the default time zone to choose the
 * device hour.
 */
package com.jh.game.addiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddictionApiTest {

	/** Plays the check-addiction service on this machine: records each form body, answers with status and answer. */
	private static final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
	/**
	 * Volatile because the server thread reads what the test thread writes.
	 */
	private static volatile int status = 200;
	private static volatile String answer = "{}";

	static {
		try {
			// Port 0 lets the system choose a free port, which is read back below.
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				byte[] body = answer.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(status, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
			server.start();
			// The tests rely on the code under test taking its service address from jh.domain. A
			// static block sets it at class load, before AddictionApi is first used.
			System.setProperty("jh.domain", "http://127.0.0.1:" + server.getAddress().getPort());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Builds an answer body, for example content(1, true, "x") gives
	 * {"content":{"addictionSwitch":1,"addictionIntervalTime":1000,"needOffline":true,"tip":"x"}}.
	 * The 1000 ms interval is what cuts later waits to about one second.
	 */
	private static String content(int addictionSwitch, boolean needOffline, String tip) {
		return "{\"content\":{\"addictionSwitch\":" + addictionSwitch + ",\"addictionIntervalTime\":1000,\"needOffline\":"
				+ needOffline + ",\"tip\":\"" + tip + "\"}}";
	}

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Waits for the next poll and hands its answer to the main thread. */
	private String nextPoll(long seconds) throws InterruptedException {
		String request = requests.poll(seconds, TimeUnit.SECONDS);
		// The request is queued before the reply is written, so this pause gives the reply time to
		// arrive and its callback time to be posted before idling.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		return request;
	}

	@Test
	public void checkOnlineToastsTipsGoesOnAfterFailureAndStopsWhenOffline() throws Exception {
		requests.clear();
		status = 200;
		answer = content(1, false, "还剩 10 分钟");
		AddictionApi.getInstance().CheckOnline(activity, "app1", "user1");
		String request = nextPoll(5);
		// The form must carry the app id, the uid and simpleCode=0; the request text serves as the
		// failure message.
		assertTrue(request, request.contains("appID=app1") && request.contains("uid=user1") && request.contains("simpleCode=0"));
		assertEquals("还剩 10 分钟", ShadowToast.getTextOfLatestToast());

		// the first wait is the default 10 s, the next ones the 1 s that the answer set
		status = 500;
		answer = "boom";
		// A 500 answer must not stop polling, and it must leave an sdk-check log line that names
		// the status.
		assertNotNull(nextPoll(12));
		assertTrue(ShadowLog.getLogsForTag("sdk-check").stream().anyMatch(log -> log.msg.contains("500")));

		status = 200;
		answer = content(1, true, "今日时间已用完");
		// needOffline true opens the notice screen with the tip as its content extra and ends
		// polling, so no further request arrives within two seconds.
		assertNotNull(nextPoll(2));
		Intent notice = shadowOf(activity).getNextStartedActivity();
		assertEquals(AntiAddictionActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("今日时间已用完", notice.getStringExtra("content"));
		assertNull(requests.poll(2, TimeUnit.SECONDS));
	}

	@Test
	public void switchOffStopsPolling() throws Exception {
		requests.clear();
		status = 200;
		answer = content(0, false, "");
		AddictionApi.getInstance().CheckOnline(activity, "app1", "user2");
		assertNotNull(nextPoll(5));
		// An addictionSwitch of 0 ends polling; 11 s is longer than the 10 s first wait, so any
		// further poll would show up.
		assertNull(requests.poll(11, TimeUnit.SECONDS));
	}

	@Test
	public void closeOnlineStopsPolling() throws Exception {
		requests.clear();
		status = 200;
		answer = content(1, false, "");
		AddictionApi.getInstance().CheckOnline(activity, "app1", "user3");
		assertNotNull(nextPoll(5));
		// Closing right after the first poll must stop the loop within the same 11 s window.
		AddictionApi.getInstance().CloseOnline();
		assertNull(requests.poll(11, TimeUnit.SECONDS));
	}

	/** Sets the default time zone so that the device's hour now is the given one. */
	private static void hourIs(int hour) {
		// UTC hour taken from epoch millis; at 15 UTC, hourIs(23) sets an offset of +8 h and
		// hourIs(8) sets −7 h.
		int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
		TimeZone.setDefault(new SimpleTimeZone((hour - utcHour) * 3600000, "test"));
	}

	@Test
	public void noTimeLoginBlocksFromTwentyTwoToEight() {
		// The default zone is process-wide, so it is restored in finally to keep it from leaking
		// into later tests.
		TimeZone saved = TimeZone.getDefault();
		try {
			hourIs(8);
			// At hour 8 login is allowed and no screen starts; at hour 23 the block screen opens.
			assertFalse(AddictionApi.getInstance().ShowNoTimeLogin(activity));
			assertNull(shadowOf(activity).getNextStartedActivity());
			hourIs(23);
			assertTrue(AddictionApi.getInstance().ShowNoTimeLogin(activity));
			assertEquals(AntiAddictionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void noticeScreenShowsItsContentConfirmsAndClosesWithout() {
		Intent intent = new Intent(activity, AntiAddictionActivity.class).putExtra("content", "请休息");
		AntiAddictionActivity notice = Robolectric.buildActivity(AntiAddictionActivity.class, intent).setup().get();
		int id = notice.getResources().getIdentifier("tv_content", "id", notice.getPackageName());
		assertEquals("请休息", ((TextView) notice.findViewById(id)).getText().toString());
		assertTrue(notice.findViewById(notice.getResources().getIdentifier("bt_exit", "id", notice.getPackageName())).hasOnClickListeners());
		assertFalse(notice.isFinishing());
		boolean[] confirmed = {false};
		// A static hook on the activity, cleared in finally so it can't fire during other tests.
		AntiAddictionActivity.onClick = () -> confirmed[0] = true;
		try {
			notice.findViewById(notice.getResources().getIdentifier("bt_yes", "id", notice.getPackageName())).performClick();
		} finally {
			AntiAddictionActivity.onClick = null;
		}
		assertTrue(confirmed[0] && notice.isFinishing());

		// Started with no content extra, the screen is expected to finish at once.
		assertTrue(Robolectric.buildActivity(AntiAddictionActivity.class).setup().get().isFinishing());
	}
}
