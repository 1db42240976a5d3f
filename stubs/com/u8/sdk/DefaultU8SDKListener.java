package com.u8.sdk;

/**
 * Plain stand-in for the U8 channel SDK (sign-in, billing, channel); not the real SDK.
 * Only the members the bridge calls; see U8SDK for the settings that drive its answers.
 */
public class DefaultU8SDKListener implements IU8SDKListener {

	@Override
	public void onInitResult(InitResult result) {
	}

	@Override
	public void onLoginResult(String result) {
	}

	@Override
	public void onLogout() {
	}

	@Override
	public void onPayResult(PayResult result) {
	}

	@Override
	public void onSwitchAccount() {
	}

	@Override
	public void onSwitchAccount(String result) {
	}
}
