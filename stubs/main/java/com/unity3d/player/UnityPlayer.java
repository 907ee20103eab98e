package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's UnityPlayer: UnitySendMessage logs the message meant for the C# side,
 * so what the game would receive can be read.
 */
public class UnityPlayer {
    public static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")");
    }
}
