/*
 * Starts the app the way a user does, from its launcher, with Robolectric as the Android host:
 * the download-host stand-in runs, the device has a serial, and the main looper runs until the
 * background downloads are done. It prints what the screen shows, presses the start button and
 * shows the game activity it opens, then presses back. Run it with the README's start command;
 * -Dlocale=zh shows the Chinese texts.
 */
package com.m.p;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misarex.explorationcraft.MainActivity;
import com.misarex.explorationcraft.R;

import downloadhost.DownloadHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Starts the download-host stand-in on the sample files and gives the device a serial. */
    public static DownloadHost startHost(File root) throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "R58M1234567");
        return DownloadHost.start(root);
    }

    /** Runs the main looper until no background task is left and nothing more is posted. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0, i = 0; quiet < 3 && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(20);
        }
    }

    @Test
    public void start() throws Exception {
        Locale.setDefault(new Locale(System.getProperty("locale", "en")));
        DownloadHost host = startHost(new File("stubs/downloads"));
        try {
            mmActivity launcher = Robolectric.buildActivity(mmActivity.class).create().start().resume().get();
            settle();
            System.out.println("== Launcher screen");
            printTexts(launcher.getWindow().getDecorView(), launcher.tx2);
            System.out.println("gift area visible: " + (launcher.rly3.getVisibility() == View.VISIBLE));
            System.out.println("start button visible: " + (launcher.imgFloat.getVisibility() == View.VISIBLE));
            System.out.println("badge: " + (launcher.tx2.getVisibility() == View.VISIBLE ? launcher.tx2.getText() : "hidden"));

            System.out.println("== Start button pressed");
            launcher.imgFloat.performClick();
            Intent started = shadowOf(launcher).getNextStartedActivity();
            System.out.println("started activity: " + started.getComponent().getClassName());

            MainActivity game = Robolectric.buildActivity(MainActivity.class, started).create().start().resume().get();
            for (int i = 0; i < 250 && !told("OnServerTime"); i++) {
                Thread.sleep(20);
            }
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                System.out.println("engine told: " + item.msg);
            }
            System.out.println("loading layer visible: "
                    + (game.findViewById(R.id.fake_loading).getVisibility() == View.VISIBLE));

            System.out.println("== Back pressed on the launcher");
            launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " ["
                    + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                    + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        } finally {
            host.stop();
        }
    }

    private static boolean told(String method) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.contains(method)) {
                return true;
            }
        }
        return false;
    }

    private static void printTexts(View view, View badge) {
        if (view instanceof TextView && view != badge) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), badge);
            }
        }
    }
}
