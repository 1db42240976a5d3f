package com.unity3d.player;

import android.util.Log;

/**
 * Plain stand-in for Unity's player (the Unity engine is not part of this project).
 * UnitySendMessage logs what the game's Unity side would receive, under the tag "Unity".
 */
public class UnityPlayer {

	/**
	 * Unity runs the named method on the named GameObject; this stub only logs.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
