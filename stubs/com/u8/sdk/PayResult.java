package com.u8.sdk;

/**
 * Plain stand-in for the U8 channel SDK (sign-in, billing, channel); not the real SDK.
 * Only the members the bridge calls; see U8SDK for the settings that drive its answers.
 */
public class PayResult {
	private final String retCode;
	private final String extension;

	public PayResult(String retCode, String extension) {
		this.retCode = retCode;
		this.extension = extension;
	}

	public String getRetCode() {
		return retCode;
	}

	public String getExtension() {
		return extension;
	}
}
