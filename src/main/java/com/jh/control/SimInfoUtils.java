/*
 * Collects the device's IMEI and IMSI values, aiming at dual-SIM phones whose second slot can only
 * be reached through vendor-specific hidden APIs. The two public list methods run the same
 * pipeline. First they query a TelephonyManager for each name in mServiceNames. Then they ask each
 * reflection-based reader (Qualcomm MSim, two MediaTek routes, per-slot TelephonyManager
 * overloads) for slots 0 and 1, passing SIM_INFO_TYPE_IMEI or SIM_INFO_TYPE_IMSI to pick the
 * getter. Every reader swallows its exceptions and returns null, so an unsupported route adds
 * nothing, and all candidates pass through validNumber and are deduplicated before return.
 */
package com.jh.control;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主要获取IMEI和IMSI
 * 兼容常用的功能机和智能机，主要是双卡手机
 */
public class SimInfoUtils {

	/**
	 * Not a real system service name; TelephonyManagerFactory swaps it for the name PhoneFactory
	 * reports for phone index 1.
	 */
	private static final String SPREAD_DOUBLE_SIM_SERVICE_NAME = "SpreadDoubleSim";
	/**
	 * Selector passed to the reader methods: 0 picks the device ID getter and 1 the subscriber ID
	 * getter; any other value leaves them with no getter.
	 */
	private static final int SIM_INFO_TYPE_IMEI = 0;
	private static final int SIM_INFO_TYPE_IMSI = 1;
	/**
	 * Queried in this order by both list methods; the first three names go straight to
	 * Context.getSystemService, while the last is first resolved through reflection.
	 */
	private static String[] mServiceNames = {
			"phone",
			"phone1",
			"phone2",
			SPREAD_DOUBLE_SIM_SERVICE_NAME };

	/**
	 * 获取TelephonyManager
	 * 
	 * @param context
	 * @return
	 */
	private static TelephonyManager getTelephonyManager(Context context) {
		if (context == null) {
			return null;
		}
		// A missing service or one of another type gives null, so callers need only a null check.
		final Object service = context.getSystemService(Context.TELEPHONY_SERVICE);//"phone"
		if (service instanceof TelephonyManager) {
			return (TelephonyManager) service;
		}
		return null;
	}

	/**
	 * 获取TelephonyManager
	 * 
	 * @param context
	 * @param serviceName
	 * @return
	 */
	private static TelephonyManager getTelephonyManager(Context context, String serviceName) {
		if (context == null) {
			return null;
		}
		// Any name may be passed; a service that is not a TelephonyManager yields null instead of
		// a ClassCastException.
		final Object service = context.getSystemService(serviceName);
		if (service instanceof TelephonyManager) {
			return (TelephonyManager) service;
		}
		return null;
	}
	
	/**
	 * 根据服务名创建TelephonyManager
	 */
	private static class TelephonyManagerFactory {
		/**
		 * Resolves a name to a TelephonyManager, or null on any failure, including a null name
		 * (equals throws and is caught) or a missing PhoneFactory class.
		 */
		public static TelephonyManager factory(Context context, String service) {
			try {
				if (service.equals(SPREAD_DOUBLE_SIM_SERVICE_NAME)) {
					Class<?> phoneFactoryClass = Class.forName(
							"com.android.internal.telephony.PhoneFactory");
					Method getServiceName = phoneFactoryClass.getMethod("getServiceName",
							String.class, int.class);
					// getServiceName is invoked with the Class object as receiver, which
					// reflection ignores for a static method; with arguments "phone" and 1 the
					// returned name is then looked up like any other.
					service = (String) getServiceName.invoke(phoneFactoryClass,
							Context.TELEPHONY_SERVICE, 1);
					return getTelephonyManager(context, service);
				} else  {
					return getTelephonyManager(context, service);
				}
			}catch (Exception ex) {
			}
			return null;
		}
	}
	
	/**
	 * 获取IMEI
	 * 
	 * @param ctx
	 * @return
	 */
	public static List<String> getImeiList(Context ctx) {

		// uniqueNumbers serves as a set; only its keys are used, to drop numbers reported by more than one
		// source.
		Map<String, String> uniqueNumbers = new HashMap<String, String>();
		List<String> result = new ArrayList<String>();
		List<String> imeiList = new ArrayList<String>();

		// One exception aborts the remaining service names, but the vendor readers below still
		// run.
		try {
			for (String serviceName : mServiceNames) {
				TelephonyManager telephonyManager = TelephonyManagerFactory.factory(ctx,
						serviceName);
				if (telephonyManager != null) {
					String imeiString = telephonyManager.getDeviceId();
					if (imeiString != null && validNumber(imeiString.trim())) {
						imeiList.add(imeiString);
					}
				}
			}
		} catch (Exception ex) {
		}

		// Each reader returns null when its hidden API is missing, or else a list of up to two
		// numbers that have already passed validNumber.
		List<String> qualcommNumbers = getQualcommDoubleSimNumber(ctx, SIM_INFO_TYPE_IMEI);
		if (qualcommNumbers != null && qualcommNumbers.size() > 0) {
			imeiList.addAll(qualcommNumbers);
		}
		List<String> mtkNumbers = getMtkDoubleSimNumber(ctx, SIM_INFO_TYPE_IMEI);
		if (mtkNumbers != null && mtkNumbers.size() > 0) {
			imeiList.addAll(mtkNumbers);
		}
		List<String> mtkSecondNumbers = getMtkSecondDoubleSimNumber(ctx, SIM_INFO_TYPE_IMEI);
		if (mtkSecondNumbers != null && mtkSecondNumbers.size() > 0) {
			imeiList.addAll(mtkSecondNumbers);
		}
		List<String> androidLNumbers = getAndroidLDoubleSimNumber(ctx, SIM_INFO_TYPE_IMEI);
		if (androidLNumbers != null && androidLNumbers.size() > 0) {
			imeiList.addAll(androidLNumbers);
		}

		// Values are validated in trimmed form but stored untrimmed, so the same number with and
		// without surrounding spaces gives two entries.
		for (String imeiString : imeiList) {
			if (imeiString == null)
				continue;

			String value = imeiString.trim();

			if (validNumber(value)) {
				uniqueNumbers.put(imeiString, "");
			}
		}
		// The result follows HashMap iteration order, not discovery order, and is empty when no
		// source gave a valid number.
		for (String key : uniqueNumbers.keySet()) {
			result.add(key);
		}
		return result;
	}

	/**
	 * 获取IMSI 检测是否双卡 如果是双卡则获取双卡IMSI
	 * 
	 * @param ctx
	 * @return
	 */
	public static List<String> getImsiList(Context ctx) {
		// Same pipeline as getImeiList, with getSubscriberId and SIM_INFO_TYPE_IMSI in place of
		// the device ID calls.
		Map<String, String> uniqueNumbers = new HashMap<String, String>();
		List<String> result = new ArrayList<String>();
		List<String> imsiList = new ArrayList<String>();
		try {
			for (String serviceName : mServiceNames) {
				TelephonyManager telephonyManager = TelephonyManagerFactory.factory(ctx,
						serviceName);
				if (telephonyManager != null) {
					String imsiString = telephonyManager.getSubscriberId();
					if (imsiString != null && validNumber(imsiString.trim())) {
						imsiList.add(imsiString);
					}
				}
			}
		} catch (Exception ex) {
		}

		List<String> qualcommNumbers = getQualcommDoubleSimNumber(ctx, SIM_INFO_TYPE_IMSI);
		if (qualcommNumbers != null && qualcommNumbers.size() > 0) {
			imsiList.addAll(qualcommNumbers);
		}
		List<String> mtkNumbers = getMtkDoubleSimNumber(ctx, SIM_INFO_TYPE_IMSI);
		if (mtkNumbers != null && mtkNumbers.size() > 0) {
			imsiList.addAll(mtkNumbers);
		}
		List<String> mtkSecondNumbers = getMtkSecondDoubleSimNumber(ctx, SIM_INFO_TYPE_IMSI);
		if (mtkSecondNumbers != null && mtkSecondNumbers.size() > 0) {
			imsiList.addAll(mtkSecondNumbers);
		}
		List<String> androidLNumbers = getAndroidLDoubleSimNumber(ctx, SIM_INFO_TYPE_IMSI);
		if (androidLNumbers != null && androidLNumbers.size() > 0) {
			imsiList.addAll(androidLNumbers);
		}

		for (String imsiString : imsiList) {
			if (imsiString == null)
				continue;
			String value = imsiString.trim();
			if (validNumber(value)) {
				uniqueNumbers.put(imsiString, "");
			}
		}
		for (String key : uniqueNumbers.keySet()) {
			result.add(key);
		}
		return result;
	}

	/**
	 * 检测是否所有字符都相同
	 * 
	 * @param number
	 * @return
	 */
	private static boolean validNumberSame(String number) {
		if (number == null) {
			return false;
		}
		char character = '0';
		if (number.length() > 0) {
			// Every character is compared with the first: "111111111111111" gives true and
			// "111111111111112" gives false.
			character = number.charAt(0);
		}
		boolean isSame = true;
		for (int i = 0; i < number.length(); i++) {
			if (character != number.charAt(i)) {
				isSame = false;
				break;
			}
		}
		return isSame;
	}

	/**
	 * 检测长度是否在11到19之间且字符不全相同
	 * 
	 * @param number
	 * @return
	 */
	private static boolean validNumber(String number) {
		if (number == null) {
			return false;
		}

		int length = number.length();

		// Accepts lengths 11 to 19 inclusive: a 15-digit IMEI passes, a 10-character value fails,
		// and 15 identical digits fail the sameness check.
		if (length > 10 && length < 20 && !validNumberSame(number.trim())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 去掉号码首尾空白；空卡槽返回的null原样返回，由validNumber拒绝
	 */
	private static String trimNumber(Object number) {
		// A non-String result throws ClassCastException, which the calling reader catches and
		// turns into a null return.
		return number == null ? null : ((String) number).trim();
	}

	/**
	 * 获取mtk双卡机的Imei、Imsi
	 * 
	 * @param context
	 * @return
	 */
	private static List<String> getMtkDoubleSimNumber(Context context,
			int simInfoType) {
		try {
			// The default manager is needed as the reflection receiver; without it the reader
			// returns null before any lookup.
			TelephonyManager mTm = getTelephonyManager(context);
			if (mTm == null) {
				return null;
			}
			Class<?> mMTKPhoneClass = Class
					.forName("com.android.internal.telephony.Phone");
			int PHONE_ID0 = 0;
			int PHONE_ID1 = 1;

			try {
				Field field_id0 = mMTKPhoneClass.getField("GEMINI_SIM_1");
				field_id0.setAccessible(true);
				PHONE_ID0 = (Integer) field_id0.get(null);

				Field field_id1 = mMTKPhoneClass.getField("GEMINI_SIM_2");
				field_id1.setAccessible(true);
				PHONE_ID1 = (Integer) field_id1.get(null);
			} catch (Exception ex) {
				// If either field lookup fails, both IDs are reset to 0 and 1, even when the first
				// was read.
				PHONE_ID0 = 0;
				PHONE_ID1 = 1;
			}

			String method_name = "";
			if (simInfoType == SIM_INFO_TYPE_IMEI) {
				method_name = "getDeviceIdGemini";
			} else if (simInfoType == SIM_INFO_TYPE_IMSI) {
				method_name = "getSubscriberIdGemini";
			}

			// The Gemini methods are looked up on TelephonyManager itself; with an unknown
			// simInfoType the name is empty, the lookup throws, and the reader returns null.
			Method getSimNum = TelephonyManager.class
					.getDeclaredMethod(method_name, int.class);
			// An empty slot gives null, which validNumber skips; the other slot's number is kept.
			String number_0 = trimNumber(getSimNum.invoke(mTm, PHONE_ID0));
			String number_1 = trimNumber(getSimNum.invoke(mTm, PHONE_ID1));
			List<String> result = new ArrayList<String>();
			if (validNumber(number_0)) {
				result.add(number_0);
			}
			if (validNumber(number_1)) {
				result.add(number_1);
			}
			return result;
		} catch (Exception e) {

		}
		// null means the route is unsupported or failed; an empty list means it ran but found no
		// valid number.
		return null;
	}

	// 通过TelephonyManager.getDefault获取mtk双卡机的Imei、Imsi
	private static List<String> getMtkSecondDoubleSimNumber(Context context,
			int simInfoType) {
		try {
			TelephonyManager mTm = getTelephonyManager(context);
			if (mTm == null) {
				return null;
			}
			Class<?> mMTKPhoneClass = Class
					.forName("com.android.internal.telephony.Phone");
			int PHONE_ID0 = 0;
			int PHONE_ID1 = 1;

			try {
				Field field_id0 = mMTKPhoneClass.getField("GEMINI_SIM_1");
				field_id0.setAccessible(true);
				PHONE_ID0 = (Integer) field_id0.get(null);

				Field field_id1 = mMTKPhoneClass.getField("GEMINI_SIM_2");
				field_id1.setAccessible(true);
				PHONE_ID1 = (Integer) field_id1.get(null);
			} catch (Exception ex) {
				PHONE_ID0 = 0;
				PHONE_ID1 = 1;
			}

			// getDefault(int) is invoked with mTm as receiver; if either slot returns null, the
			// getter call throws and the reader returns null.
			Method getDefault = TelephonyManager.class
					.getMethod("getDefault", int.class);
			TelephonyManager phone0 = (TelephonyManager) getDefault.invoke(mTm, PHONE_ID0);
			TelephonyManager phone1 = (TelephonyManager) getDefault.invoke(mTm, PHONE_ID1);

			String number_0 = "";
			String number_1 = "";
			// With an unknown simInfoType both numbers stay empty, so the list comes back empty
			// rather than null.
			if (simInfoType == SIM_INFO_TYPE_IMEI) {
				number_0 = trimNumber(phone0.getDeviceId());
				number_1 = trimNumber(phone1.getDeviceId());
			} else if (simInfoType == SIM_INFO_TYPE_IMSI) {
				number_0 = trimNumber(phone0.getSubscriberId());
				number_1 = trimNumber(phone1.getSubscriberId());
			}

			List<String> result = new ArrayList<String>();
			if (validNumber(number_0)) {
				result.add(number_0);
			}
			if (validNumber(number_1)) {
				result.add(number_1);
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取双卡机的Imei、Imsi
	 * 
	 * @param context
	 * @return
	 */
	private static List<String> getAndroidLDoubleSimNumber(Context context, int simInfoType) {
		try {
			TelephonyManager mTm = getTelephonyManager(context);
			if (mTm == null) {
				return null;
			}
			// Slot IDs come from PhoneConstants.SIM_ID_1 and SIM_ID_2, with the same fallback to 0
			// and 1 as the MediaTek readers.
			Class<?> phoneConstantsClass = Class
					.forName("com.android.internal.telephony.PhoneConstants");
			int PHONE_ID0 = 0;
			int PHONE_ID1 = 1;

			try {
				Field field_id0 = phoneConstantsClass.getField("SIM_ID_1");
				field_id0.setAccessible(true);
				PHONE_ID0 = (Integer) field_id0.get(null);

				Field field_id1 = phoneConstantsClass.getField("SIM_ID_2");
				field_id1.setAccessible(true);
				PHONE_ID1 = (Integer) field_id1.get(null);
			} catch (Exception ex) {
				PHONE_ID0 = 0;
				PHONE_ID1 = 1;
			}

			String number_0 = "";
			String number_1 = "";
			if (simInfoType == SIM_INFO_TYPE_IMEI) {
				// getDeclaredMethod finds the int overload only if TelephonyManager declares it;
				// otherwise it throws and the reader returns null.
				Method getSimNum = TelephonyManager.class
						.getDeclaredMethod("getDeviceId", int.class);
				number_0 = trimNumber(getSimNum.invoke(mTm, PHONE_ID0));
				number_1 = trimNumber(getSimNum.invoke(mTm, PHONE_ID1));
			} else if (simInfoType == SIM_INFO_TYPE_IMSI) {
				Method getImsiMethod = TelephonyManager.class
						.getDeclaredMethod("getSubscriberId", int.class);
				number_0 = trimNumber(getImsiMethod.invoke(mTm,
						PHONE_ID0));

				number_1 = trimNumber(getImsiMethod.invoke(mTm,
						PHONE_ID1));
			}

			List<String> result = new ArrayList<String>();
			if (validNumber(number_0)) {
				result.add(number_0);
			}
			if (validNumber(number_1)) {
				result.add(number_1);
			}
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Public, unlike the other readers; a null ctx throws inside the try and the method returns
	 * null.
	 */
	public static List<String> getQualcommDoubleSimNumber(Context ctx,
			int simInfoType) {
		try {
			Class<?> mMSimTelephonyClass = Class
					.forName("android.telephony.MSimTelephonyManager");
			Object tm = ctx.getSystemService("phone_msim");
			if (tm == null) {
				return null;
			}
			// Slot indexes here are fixed at 0 and 1 rather than read from platform constants.
			int SUB_ID0 = 0;
			int SUB_ID1 = 1;

			String number_0 = "";
			String number_1 = "";
			if (simInfoType == SIM_INFO_TYPE_IMEI) {
				Method getImeiMethod = mMSimTelephonyClass.getMethod(
						"getDeviceId", int.class);
				number_0 = trimNumber(getImeiMethod.invoke(tm, SUB_ID0));
				number_1 = trimNumber(getImeiMethod.invoke(tm, SUB_ID1));
			} else if (simInfoType == SIM_INFO_TYPE_IMSI) {
				Method getImsiMethod = mMSimTelephonyClass.getMethod(
						"getSubscriberId", int.class);
				number_0 = trimNumber(getImsiMethod.invoke(tm, SUB_ID0));
				number_1 = trimNumber(getImsiMethod.invoke(tm, SUB_ID1));
			}

			List<String> result = new ArrayList<String>();
			if (validNumber(number_0)) {
				result.add(number_0);
			}
			if (validNumber(number_1)) {
				result.add(number_1);
			}
			return result;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 获取运营商
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getSimOperater(Context ctx) {
		// Gives an empty string when no manager is available, and otherwise passes on
		// getSimOperator's value unchanged.
		TelephonyManager tm = getTelephonyManager(ctx);
		if (tm == null) {
			return "";
		}
		return tm.getSimOperator();
	}

	/**
	 * 获取网络运营商名字
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getNetworkOperatorName(Context ctx) {
		TelephonyManager tm = getTelephonyManager(ctx);
		if (tm == null) {
			return "";
		}
		return tm.getNetworkOperatorName();
	}

}
