/*
 * Stand-in for the Unity engine's player, which is not rebuilt here. It is an empty view in place
 * of the game's screen, and every message sent to the engine is written to the log under the tag
 * "Unity", so a run shows what the engine was told.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i("Unity", gameObject + " " + method + " " + argument);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void quit() {
    }
}
