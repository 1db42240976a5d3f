package com.u8.sdk;

/**
 * Plain stand-in for the U8 channel SDK (sign-in, billing, channel); not the real SDK.
 * Only the members the bridge calls; see U8SDK for the settings that drive its answers.
 */
public class InitResult {
	private final String extension;

	public InitResult(String extension) {
		this.extension = extension;
	}

	public String getExtension() {
		return extension;
	}
}
