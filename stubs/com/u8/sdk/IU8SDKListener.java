package com.u8.sdk;

/**
 * Plain stand-in for the U8 channel SDK (sign-in, billing, channel); not the real SDK.
 * Only the members the bridge calls; see U8SDK for the settings that drive its answers.
 */
public interface IU8SDKListener {

	void onInitResult(InitResult result);

	void onLoginResult(String result);

	void onLogout();

	void onPayResult(PayResult result);

	void onSwitchAccount();

	void onSwitchAccount(String result);
}
