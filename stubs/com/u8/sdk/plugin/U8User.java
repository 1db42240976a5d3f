package com.u8.sdk.plugin;

import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;

import java.util.Arrays;

/**
 * Plain stand-in for the U8 user plugin (sign-in); not the real SDK.
 * login answers with system property u8.login (default fail); isSupport reads u8.support
 * (default logout,exit); every call is logged under the tag "U8".
 */
public class U8User {
	private static U8User instance;

	public static U8User getInstance() {
		if (instance == null) {
			instance = new U8User();
		}
		return instance;
	}

	public void login() {
		U8SDK.log("login");
		final String result = System.getProperty("u8.login", "fail");
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				U8SDK.getInstance().getListener().onLoginResult(result);
			}
		});
	}

	public void logout() {
		U8SDK.log("logout");
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				U8SDK.getInstance().getListener().onLogout();
			}
		});
	}

	public boolean isSupport(String method) {
		return Arrays.asList(System.getProperty("u8.support", "logout,exit").split(",")).contains(method);
	}

	public void exit() {
		U8SDK.log("exit");
	}

	public void submitExtraData(UserExtraData data) {
		U8SDK.log("submitExtraData " + data.getServerName());
	}
}
