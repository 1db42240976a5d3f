/*
 * Polls a server on a background thread to enforce play limits, and separately blocks play at
 * night by local clock. CheckOnline starts a CheckRunnable that posts the app ID, user ID and
 * channel every SleepTime milliseconds. Each response may change that interval, stop polling, show
 * a tip, or open AntiAddictionActivity to force the user off. ShowNoTimeLogin is a synchronous
 * check that callers make from onCreate.
 */
package com.jh.game.addiction;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jh.game.sdk.fusion.SDK;
import com.jh.http.CallBackString;
import com.jh.http.UrlHttpUtil;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷SDK
 * 
 * 第一个启动的时候调用一次
 *  AddictionApi.getInstance().CheckOnline(this,"APPID","USERID");
 * 
 * 需要防沉迷的Activity onCreate中
 *   	if (AddictionApi.getInstance().ShowNoTimeLogin(MainActivity.this)) {
			return;
	    }
 * 
 *
 */
public class AddictionApi {
	public static AddictionApi Instance;
	// 系统属性 jh.domain 可把服务指向别的地址（如本机的 stubs/AddictionServer）
	public static final String DOMAIN_NAME = System.getProperty("jh.domain", "https://user.api.game-sdk.example");
	// 在线接口检查的地址
	public static final String ALL_URL_CHECK_ONLINE = DOMAIN_NAME + "/api/v3/union/check-addiction";

	/**
	 * Created on the first call; after that every caller shares one instance and its single active
	 * runnable.
	 */
	public static AddictionApi getInstance() {
		if (Instance == null) {
			Instance = new AddictionApi();
		}
		return Instance;
	}

	private AddictionApi() {
	}

	private Thread CheckThread;
	private CheckRunnable runnable;

	/**
	 * 开启防沉迷
	 */
	public void CheckOnline(Activity activity, String appID, String uid) {
		// The previous poller is only told to stop; its thread ends after its current sleep, so
		// two threads can briefly run side by side.
		if (runnable != null) {
			CloseOnline();
		}
		runnable = new CheckRunnable(activity, appID, uid, ALL_URL_CHECK_ONLINE);
		CheckThread = new Thread(runnable);
		CheckThread.start();
	}

	/**
	 * 关闭防沉迷
	 */
	public void CloseOnline() {
		// Requires an earlier CheckOnline call; otherwise runnable is null and this throws
		// NullPointerException.
		runnable.setRequest(false);
	}

	public class CheckRunnable extends CallBackString implements Runnable {
		private Activity activity;
		private String UrlPath;
		private String appId;
		private String uid;
		/**
		 * Reused for every request; its four entries are overwritten on each pass of the loop.
		 */
		private HashMap<String, String> map = new HashMap<>();
		private volatile boolean IsRequest = true; // 是否继续轮询
        /**
         * Milliseconds handed to Thread.sleep; volatile so a value written by the response
         * callback is seen by the polling loop.
         */
        private volatile Long SleepTime = 10000L; //默认间隔时间
        public CheckRunnable(Activity activity, String appId, String uid, String urlPath) {
			this.activity = activity;
			this.appId = appId;
			this.uid = uid;
			this.UrlPath = urlPath;
		}

		@Override
		public void run() {
			while (IsRequest) {
				map.put("appID", appId);
				map.put("uid", uid);
				map.put("simpleCode", SDK.Get().GetChannel());
				map.put("json","{}");
				// The request is sent before the sleep, so the first check happens at once; an
				// interrupted sleep is only logged, so only IsRequest ends the loop.
				UrlHttpUtil.post(activity, UrlPath, map, this);
                try {
					Log.e("sdk-sleep", SleepTime+"");
                    Thread.sleep(SleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
		}

		@Override
		public void onFailure(int statusCode, String error_msg) {
			Log.e("sdk-check", "上报失败   " + statusCode +"   "+ error_msg);
		}

		@Override
		public void onResponse(String response) {
			Log.e("sdk-check", "上报成功   " + response);
			try {
				JSONObject json = new JSONObject(response);
				JSONObject content = json.optJSONObject("content");
				if (content == null) {
					return;
				}

				// optInt gives 0 when the field is missing, so a response without the switch also
				// stops polling.
				int addictionSwitch = content.optInt("addictionSwitch");
				// 下次请求间隔时间，缺省时沿用当前值
                SleepTime = content.optLong("addictionIntervalTime", SleepTime);
				boolean needOffline = content.optBoolean("needOffline");
				String tip = content.optString("tip");
				// 防沉迷开关是关着的;
				if (addictionSwitch == 0) {
					IsRequest = false;
					return;
				}
				// 是否需要下线
				if (needOffline) {
					Intent intent = new Intent(activity, AntiAddictionActivity.class);
					intent.putExtra("content", tip);
					activity.startActivity(intent);
					IsRequest = false;
					return;
				} 
				// The literal "null" is excluded because optString returns it for a JSON null
				// value.
				if (tip != null && !tip.equals("") && !tip.equals("null")) {
					Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void setRequest(boolean request) {
			this.IsRequest = request;
		}
	}

	/**
	 * 判断是否全局不允许登陆
	 * 
	 * @param activity
	 * @return 是否返回
	 */
	public boolean ShowNoTimeLogin(Activity activity) {
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Play is allowed only for hours 8 through 21 of device local time. Example: 07:59 gives h
		// = 7 and is blocked; 08:00 and 21:59 are allowed.
		if (!(8 <= h && h < 22)) {
			Intent intent = new Intent(activity, AntiAddictionActivity.class);
			intent.putExtra("content", "尊敬的用户，应文化局要求，未成年人在每日 22 时至次日 8 时，不得体验游戏，请您尽快休息。");
			activity.startActivity(intent);
			// true tells the caller to return from onCreate, since the notice screen has already
			// been started.
			return true;
		}
		return false;
	}
    
}
