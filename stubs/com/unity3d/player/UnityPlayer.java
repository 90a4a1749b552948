// Stand-in for the Unity engine's message bridge: each message to a game object is written as one
// log line, tag "Unity", text object.method(message), so that a run and a test can read it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
