/*
 * Event records written as Android log lines under the BenzEvent tag. Order and payment lines
 * share one layout: name, id, x and the count, price, currency, order id and role id. For example:
 * placeOrder 60钻石 gem60 x1 6.0 CNY order:o1 role:r9.
 */
package com.solberen.android.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * 事件打点，记录到日志
 */
public class BenzEvent {

	private static final String TAG = "BenzEvent";

	public static void logEvent(Context context, String event) {
		Log.i(TAG, event);
	}

	public static void logEvent(Context context, String event, Map<String, String> attributes) {
		// The map is printed with its own toString, for example {level=3}.
		Log.i(TAG, event + " " + attributes);
	}

	public static void logPaySuccess(String itemName, String itemId, int count, double price, String currency, String orderId, String roleId) {
		Log.i(TAG, "paySuccess " + itemName + " " + itemId + " x" + count + " " + price + " " + currency + " order:" + orderId + " role:" + roleId);
	}

	public static void logPlaceOrder(String itemName, String itemId, int count, double price, String currency, String orderId, String roleId) {
		Log.i(TAG, "placeOrder " + itemName + " " + itemId + " x" + count + " " + price + " " + currency + " order:" + orderId + " role:" + roleId);
	}
}
