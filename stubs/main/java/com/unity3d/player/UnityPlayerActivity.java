package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's UnityPlayerActivity: the engine is not rebuilt here, so the game's
 * activity runs on a plain Activity.
 */
public class UnityPlayerActivity extends Activity {
}
