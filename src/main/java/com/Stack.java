package com;

import android.telephony.TelephonyManager;

public class Stack {

	/**
	 * 获取设备号(IMEI)
	 */
	public static String getDeviceId(TelephonyManager telephonyManager) {
		return telephonyManager.getDeviceId();
	}
}
