/*
 * Stand-in for the game platform's SDK (more games, full-screen and feature-view ads), which is
 * not rebuilt here. The game activity registers itself; the handler takes the SDK's message codes
 * and writes each to the log under the tag "Platform", and keeps whether the full-screen ad shows.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class Platform {
    private static final int MORE_GAMES = 2;
    private static final int FEATURE_VIEW = 5;
    private static final int CLOSE_FEATURE_VIEW = 6;
    private static final int FULL_SCREEN_SMALL = 9;
    private static final int CLOSE_FULL_SCREEN_SMALL = 16;
    private static final int FULL_SCREEN_SMALL_EXIT = 17;

    private static Activity activity;
    private static boolean fullScreenSmallShowing;

    public static void setActivity(Activity gameActivity) {
        activity = gameActivity;
        fullScreenSmallShowing = false;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Handler getHandler(Activity caller) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MORE_GAMES:
                    Log.i("Platform", "more games");
                    break;
                case FEATURE_VIEW:
                    Log.i("Platform", "feature view " + msg.obj);
                    break;
                case CLOSE_FEATURE_VIEW:
                    Log.i("Platform", "close feature view");
                    break;
                case FULL_SCREEN_SMALL:
                case FULL_SCREEN_SMALL_EXIT:
                    fullScreenSmallShowing = true;
                    Log.i("Platform", "full screen small, exit " + msg.obj);
                    break;
                case CLOSE_FULL_SCREEN_SMALL:
                    fullScreenSmallShowing = false;
                    Log.i("Platform", "close full screen small");
                    break;
                default:
                    break;
                }
            }
        };
    }

    public static boolean isFullScreenSmallIsReady() {
        return activity != null;
    }

    public static boolean isFullScreenSmallShowing() {
        return fullScreenSmallShowing;
    }
}
