/*
 * Stand-in for the Unity Ads SDK, which can't be had here. It does no network work: initialize
 * makes one video ready at once, and show uses it up and reports it started and then finished
 * as COMPLETED, as a video watched to the end.
 */
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
    private static final String PLACEMENT_ID = "video";
    private static IUnityAdsListener listener;
    private static boolean ready;

    public enum FinishState {
        COMPLETED, SKIPPED, ERROR
    }

    public enum UnityAdsError {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        ready = true;
        listener.onUnityAdsReady(PLACEMENT_ID);
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onUnityAdsStart(PLACEMENT_ID);
        listener.onUnityAdsFinish(PLACEMENT_ID, FinishState.COMPLETED);
    }
}
