/*
 * Robolectric tests of the game activity MainActivity: its loading layer over the engine view, the
 * saved video ad provider, the market fallback, rewarded video, platform calls and the LeadBolt
 * ad. Messages to the engine are checked through log lines under "Unity", and platform handler
 * messages through lines under "Platform", both collected by logs. start saves the provider choice
 * in the "ExplorationCraft" preferences before launching, so a test can pick either provider.
 * Private methods are called by name through ReflectionHelpers.
 */
package com.misarex.explorationcraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.doodlemobile.gamecenter.Platform;
import com.m.p.leadad;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /**
     * VideoAdType true selects the Unity provider, as the isUnityAd check in the reward test
     * shows.
     */
    private static MainActivity start(boolean unityAds) {
        RuntimeEnvironment.getApplication().getSharedPreferences("ExplorationCraft", Context.MODE_PRIVATE)
                .edit().putBoolean("VideoAdType", unityAds).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startsWithTheLoadingLayerOverThePlayerUntilTheEngineHidesIt() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
        // The player is the first child of content, and the loading layer sits above it as the
        // second.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        View loading = game.findViewById(R.id.fake_loading);
        assertEquals(content.getChildAt(1), loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The creation message carries an empty argument, hence the trailing space.
        assertTrue(logs("Unity").contains("Platform OnAndroidCreate "));

        // The hide takes effect only after the main looper is idled, so the looper is run before
        // the check.
        ReflectionHelpers.callInstanceMethod(game, "internalHideFakeLoading");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(game.getFilesDir().getAbsolutePath(),
                ReflectionHelpers.callInstanceMethod(game, "getInternalDataPath"));
    }

    @Test
    public void adProviderChoiceIsKeptAcrossStarts() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fallback is the opposite of the first start's choice, so this passes only if that
        // choice was written.
        boolean chosen = RuntimeEnvironment.getApplication().getSharedPreferences("ExplorationCraft",
                Context.MODE_PRIVATE).getBoolean("VideoAdType", !first.isUnityAd);
        assertEquals(first.isUnityAd, chosen);
        // Each of five later starts reuses the saved choice instead of choosing again.
        for (int i = 0; i < 5; i++) {
            assertEquals(chosen, Robolectric.buildActivity(MainActivity.class).setup().get().isUnityAd);
        }
    }

    @Test
    public void marketWithoutAMarketAppToasts() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With activity checking on, starting an intent that no activity can handle throws, which
        // the activity turns into the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ReflectionHelpers.callInstanceMethod(game, "internalDirectToMarket");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardedVideoOfEitherProviderRewardsOnceThenWaits() {
        // The same checks run for both values of the provider choice.
        for (boolean unityAds : new boolean[] {false, true}) {
            ShadowLog.clear();
            MainActivity game = start(unityAds);
            assertEquals(unityAds, game.isUnityAd);
            game.showVideoAd("Shop", "OnReward");
            shadowOf(Looper.getMainLooper()).idle();
            List<String> told = logs("Unity");
            // The engine is first told the video completed, then gets the caller's object and
            // method, here Shop and OnReward, with an empty argument.
            int completed = told.indexOf("VideoAd Completed ");
            assertTrue(completed >= 0);
            assertEquals("Shop OnReward ", told.get(completed + 1));

            // A second request before a new video is ready shows the toast and sends nothing more
            // to the engine.
            game.showVideoAd("Shop", "OnReward");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("The video is coming soon. Please check back later...", ShadowToast.getTextOfLatestToast());
            assertEquals(told.size(), logs("Unity").size());
            assertFalse(game.isVideoReady());
        }
    }

    @Test
    public void platformCallsReachTheHandlerOnlyWhileTheGameIsRegistered() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity game = controller.get();
        // Ready as long as the game is registered with Platform.
        assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(game, "isFullScreenSmallReady"));
        ReflectionHelpers.callInstanceMethod(game, "showMoreGames");
        ReflectionHelpers.callInstanceMethod(game, "showFeatureView", ClassParameter.from(int.class, 1));
        ReflectionHelpers.callInstanceMethod(game, "showFullScreenSmall");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(game, "isFullScreenShowing"));
        ReflectionHelpers.callInstanceMethod(game, "closeFullScreenSmall");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse((Boolean) ReflectionHelpers.callInstanceMethod(game, "isFullScreenShowing"));
        // One log line per handler message (more games, feature view, full screen and its close),
        // so 4.
        assertEquals(4, logs("Platform").size());

        // Destroying clears the registration, so later calls do not reach the handler and the
        // count stays at 4.
        controller.pause().stop().destroy();
        assertEquals(null, Platform.getActivity());
        ReflectionHelpers.callInstanceMethod(game, "showMoreGames");
        ReflectionHelpers.callInstanceMethod(game, "showFullScreenSmallExit");
        ReflectionHelpers.callInstanceMethod(game, "closeFeatureView");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, logs("Platform").size());
    }

    @Test
    public void leadAdIsShownOnceCached() {
        // AppTracker caches the module at once and reports it loaded when shown; the listener logs
        // each step under the tag read below.
        leadad.ShowLeadAdOne(RuntimeEnvironment.getApplication());
        List<String> steps = logs("1111111111");
        assertEquals("onModuleCached", steps.get(0));
        assertEquals("onModuleLoaded", steps.get(steps.size() - 1));
    }
}
