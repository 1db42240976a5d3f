/*
 * Static state report that only writes the state number to the Android log under the JHApi tag.
 */
package com.jh.game.sdk;

import android.content.Context;
import android.util.Log;

public class JHApi {
	private static final String TAG = "JHApi";

	/**
	 * 上报游戏状态，记录到日志
	 */
	public static void State(Context context, int state) {
		Log.i(TAG, "State " + state);
	}
}
