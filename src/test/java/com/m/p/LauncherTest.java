/*
 * Robolectric tests of the launcher mmActivity, its promotion grid mmGridview and the rating
 * dialog, using data written straight into preferences and DBHelper instead of downloaded. setUp
 * forces English and a device serial, because a serial of "unknown" hides the promotion.
 * storeTwoApps writes two apps the way the downloader would and caches the switch as open. The
 * badge tests add package names to SaveHasClickDBService and let the launcher recount on resume.
 * texts walks the view tree to check which language's strings are on screen.
 */
package com.m.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarex.explorationcraft.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        Locale.setDefault(Locale.ENGLISH);
        // A device-like serial; the emulator test swaps in "unknown" to check that the promotion
        // hides.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "R58M1234567");
    }

    /** Stores two promoted apps as getNewTask does, and caches the switch as open. */
    private void storeTwoApps() throws Exception {
        // VERSIONCount 9 must match the DBHelper version below, because the launcher and grid open
        // the database with the stored version; imgCount matches the two slots filled below.
        ctx.getSharedPreferences("CountSave", 0).edit().putString("VERSIONCount", "9").putString("imgCount", "2").commit();
        ctx.getSharedPreferences("isOpenSwitch", 0).edit().putBoolean("isOpen", true).commit();
        DBHelper db = new DBHelper(ctx, 9);
        // Slots start at 1, and each slot's names and icon are saved by separate calls.
        db.saveAppnameTxt("星空画板", "Star Sketch", "com.example.starsketch", ctx, 1);
        db.savePhoto(new FileInputStream("stubs/downloads/android/newapps/CPicon2/item1/icon.png"), ctx, 1);
        db.saveAppnameTxt("海洋拼图", "Ocean Puzzle", "com.example.oceanpuzzle", ctx, 2);
        db.savePhoto(new FileInputStream("stubs/downloads/android/newapps/CPicon2/item2/icon.png"), ctx, 2);
    }

    /**
     * Depth-first, so texts come out in layout order; views that are neither TextView nor
     * ViewGroup add nothing.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void showsTextsOfTheLanguageAndThePromotion() throws Exception {
        storeTwoApps();
        // setUp set the locale to English, so the English texts are expected.
        mmActivity en = Robolectric.buildActivity(mmActivity.class).setup().get();
        StartApp.settle();
        List<String> shown = texts(en.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(shown.contains("Block Explorer"));
        assertTrue(shown.contains("Survive"));
        assertTrue(shown.contains("Craft tools, tame animals and stay safe after dark."));
        assertEquals(View.VISIBLE, en.rly3.getVisibility());
        assertEquals(View.VISIBLE, en.imgFloat.getVisibility());
        assertTrue(en.imgFloat.getDrawable() instanceof BitmapDrawable);
        assertEquals("2", en.tx2.getText().toString());

        // Only activities created after this see the new locale; en keeps its English texts.
        Locale.setDefault(Locale.CHINESE);
        mmActivity zh = Robolectric.buildActivity(mmActivity.class).setup().get();
        shown = texts(zh.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(shown.contains("方块探险"));
        assertTrue(shown.contains("生存"));
    }

    @Test
    public void badgeCountsOnlyUntappedApps() throws Exception {
        storeTwoApps();
        // With starsketch marked as tapped before launch, one untapped app is left, so the badge
        // reads 1.
        SaveHasClickDBService seen = new SaveHasClickDBService(ctx);
        seen.saveAppnameTxt("com.example.starsketch", ctx);
        ActivityController<mmActivity> launcher = Robolectric.buildActivity(mmActivity.class).setup();
        assertEquals("1", launcher.get().tx2.getText().toString());
        seen.saveAppnameTxt("com.example.oceanpuzzle", ctx);
        // Pausing and resuming makes the launcher recount; with both apps tapped the count is 0
        // and the badge is gone.
        launcher.pause().resume();
        assertEquals(View.GONE, launcher.get().tx2.getVisibility());
    }

    @Test
    public void emulatorOrNothingStoredHidesThePromotion() throws Exception {
        // Nothing stored and nothing downloaded: the promotion and badge stay hidden.
        mmActivity nothing = Robolectric.buildActivity(mmActivity.class).setup().get();
        StartApp.settle();
        assertEquals(View.GONE, nothing.rly3.getVisibility());
        assertEquals(View.GONE, nothing.tx2.getVisibility());

        storeTwoApps();
        // Even with apps stored, an "unknown" serial hides the promotion.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "unknown");
        mmActivity emulator = Robolectric.buildActivity(mmActivity.class).setup().get();
        assertEquals(View.GONE, emulator.rly3.getVisibility());
        assertEquals(View.GONE, emulator.imgFloat.getVisibility());
    }

    @Test
    public void startButtonShowsTheAdThenOpensTheGame() throws Exception {
        storeTwoApps();
        mmActivity launcher = Robolectric.buildActivity(mmActivity.class).setup().get();
        // interstitial2 is loaded right after setup and is no longer loaded once the click has
        // shown it.
        assertTrue(launcher.interstitial2.isLoaded());
        launcher.imgFloat.performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(!launcher.interstitial2.isLoaded());
    }

    @Test
    public void startButtonWithoutMetaDataStartsNothingAndDoesNotCrash() throws Exception {
        // With the application meta-data removed, the start button must start nothing and not
        // throw.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).applicationInfo.metaData = null;
        mmActivity launcher = Robolectric.buildActivity(mmActivity.class).setup().get();
        launcher.imgFloat.performClick();
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void slotWithOnlyAnIconIsCountedAndListed() throws Exception {
        // Only imgCount and a slot-1 icon are stored, with no names, under the default version 8
        // because VERSIONCount is unset.
        ctx.getSharedPreferences("CountSave", 0).edit().putString("imgCount", "1").commit();
        new DBHelper(ctx, 8).savePhoto(new FileInputStream("stubs/downloads/android/newapps/CPicon2/item1/icon.png"), ctx, 1);
        // Such a slot still counts on the badge and appears as one grid cell.
        assertEquals("1", Robolectric.buildActivity(mmActivity.class).setup().get().tx2.getText().toString());
        mmGridview grid = Robolectric.buildActivity(mmGridview.class).setup().get();
        GridView view = (GridView) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, view.getAdapter().getCount());
    }

    @Test
    public void backShowsTheRatingDialogWhoseRateOpensTheMarket() throws Exception {
        mmActivity launcher = Robolectric.buildActivity(mmActivity.class).setup().get();
        // Back arrives as a key-down event.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate 5★", shadowOf(dialog).getTitle().toString());
        // The negative button is the rate action: it opens this app's market page and finishes the
        // launcher.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StartApp.settle();
        assertEquals("market://details?id=com.misarex.explorationcraft",
                shadowOf(launcher).getNextStartedActivity().getDataString());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void giftOpensTheGridWhoseTapMarksTheAppSeen() throws Exception {
        storeTwoApps();
        ActivityController<mmActivity> launcher = Robolectric.buildActivity(mmActivity.class).setup();
        assertEquals("2", launcher.get().tx2.getText().toString());
        // The first child of rly3 is the gift view that opens the grid.
        launcher.get().rly3.getChildAt(0).performClick();
        Intent gift = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(mmGridview.class.getName(), gift.getComponent().getClassName());

        // Built with the launcher's own intent, so the grid starts exactly as the launcher starts
        // it.
        mmGridview grid = Robolectric.buildActivity(mmGridview.class, gift).setup().get();
        GridView view = (GridView) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(GridClus.getColumns(), view.getNumColumns());
        assertEquals(2, view.getAdapter().getCount());
        // Position 1 is the second stored app, and with the English locale it shows the English
        // name.
        LinearLayout cell = (LinearLayout) view.getAdapter().getView(1, null, view);
        assertNotNull(((android.widget.ImageView) cell.getChildAt(0)).getDrawable());
        assertEquals("Ocean Puzzle", ((TextView) cell.getChildAt(1)).getText().toString());

        // The tap records com.example.oceanpuzzle as clicked and opens its market page.
        view.performItemClick(cell, 1, 1);
        assertEquals("market://details?id=com.example.oceanpuzzle",
                shadowOf(grid).getNextStartedActivity().getDataString());
        // After resume the badge drops from 2 to 1.
        launcher.pause().resume();
        assertEquals("1", launcher.get().tx2.getText().toString());
    }

    @Test
    public void gridWithNothingStoredIsEmpty() {
        // With nothing stored, getRes gives no rows and the grid falls back to an empty list.
        mmGridview grid = Robolectric.buildActivity(mmGridview.class).setup().get();
        GridView view = (GridView) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0, view.getAdapter().getCount());
    }
}
