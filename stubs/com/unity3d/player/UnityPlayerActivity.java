package com.unity3d.player;

import android.app.Activity;

/**
 * Plain stand-in for Unity's player activity (the Unity engine is not part of this project).
 * A real game build gets this class from Unity; here it is an empty Activity.
 */
public class UnityPlayerActivity extends Activity {
}
