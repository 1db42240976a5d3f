package com.u8.sdk.plugin;

import com.u8.sdk.PayParams;
import com.u8.sdk.PayResult;
import com.u8.sdk.U8SDK;

/**
 * Plain stand-in for the U8 pay plugin (billing); not the real SDK.
 * pay is logged under the tag "U8" and always answers fail (unpaid) with the order id;
 * getChannelInfo gives system property u8.channel (default 0).
 */
public class U8Pay {
	private static U8Pay instance;

	public static U8Pay getInstance() {
		if (instance == null) {
			instance = new U8Pay();
		}
		return instance;
	}

	public void pay(final PayParams params) {
		U8SDK.log("pay " + params);
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				U8SDK.getInstance().getListener().onPayResult(new PayResult("fail", params.getOrderID()));
			}
		});
	}

	public String getChannelInfo() {
		return System.getProperty("u8.channel", "0");
	}
}
