/*
 * Lazily created singleton whose GetChannel returns whatever U8Pay's getChannelInfo gives for the
 * current channel.
 */
package com.jh.game.sdk.fusion;

import com.u8.sdk.plugin.U8Pay;

public class SDK {
	private static SDK Instance;

	public static SDK Get() {
		if (Instance == null) {
			Instance = new SDK();
		}
		return Instance;
	}

	private SDK() {
	}

	/**
	 * 当前渠道号（U8 SDK 提供）
	 */
	public String GetChannel() {
		return U8Pay.getInstance().getChannelInfo();
	}
}
