/*
 * Stand-in for the LeadBolt ad SDK, which can't be had here. It does no network work: caching a
 * module succeeds at once, and loading a cached module reports it loaded and uses it up.
 */
package com.apptracker.android.track;

import android.content.Context;

import com.apptracker.android.listener.AppModuleListener;

public class AppTracker {
    private static AppModuleListener listener;
    private static boolean cached;

    public static void setModuleListener(AppModuleListener moduleListener) {
        listener = moduleListener;
    }

    public static void startSession(Context context, String appKey) {
    }

    public static void destroyModule() {
        cached = false;
    }

    public static void loadModuleToCache(Context context, String location) {
        cached = true;
        if (listener != null) {
            listener.onModuleCached(location);
        }
    }

    public static boolean isAdReady(String location) {
        return cached;
    }

    public static void loadModule(Context context, String location) {
        cached = false;
        if (listener != null) {
            listener.onModuleLoaded(location);
        }
    }
}
