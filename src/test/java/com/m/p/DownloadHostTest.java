/*
 * Robolectric tests that run the launcher, the lock-list loader and the game activity against a
 * local DownloadHost serving files from stubs/downloads, then check what each stores or shows.
 * Each test starts its own host through StartApp.startHost, and tearDown stops it. StartApp.settle
 * is called after activities start so their background downloads finish before the assertions.
 * samplesWith builds a temporary copy of the two sample text files with one of them replaced, so a
 * test can change the switch or the lock list without touching the shared samples.
 */
package com.m.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.misarex.explorationcraft.MainActivity;

import downloadhost.DownloadHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** The app's downloads, served by the download-host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHostTest {
    /**
     * A fresh folder for each test, deleted afterwards, so a replaced sample never carries over
     * into another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DownloadHost host;
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Tests that stop the host early still leave it set, so stop is called on it again here.
        if (host != null) {
            host.stop();
        }
    }

    /** The sample files, with one of them replaced. */
    private File samplesWith(String path, String content) throws Exception {
        File root = folder.newFolder();
        // Only these two files are copied; the replacement is then written over the copy named by
        // path.
        for (String name : new String[] {"android/LockpackageName.txt", "android/myarcade/CPicon/mySwitch100.txt"}) {
            File to = new File(root, name);
            to.getParentFile().mkdirs();
            Files.copy(new File("stubs/downloads", name).toPath(), to.toPath());
        }
        // Written as GBK bytes; for the ASCII contents these tests use, this is the same as their
        // plain bytes.
        Files.write(new File(root, path).toPath(), content.getBytes("GBK"));
        return root;
    }

    private boolean lockFlag() {
        // The lock flag as mGetLockPackage leaves it, false when it was never written.
        return ctx.getSharedPreferences(untill.SharePackageName, 0).getBoolean(untill.BoledOpen, false);
    }

    @Test
    public void launcherStoresTheAppListAndOpensTheSwitch() throws Exception {
        // Unmodified samples: two apps and an open switch.
        host = StartApp.startHost(new File("stubs/downloads"));
        // Cleartext gets nowhere: the list and the switch have to come over TLS.
        try (ServerSocket closed = new ServerSocket(0)) {
            // The socket is closed by the end of the try block, so this names a port with nothing
            // listening on it.
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        mmActivity launcher = Robolectric.buildActivity(mmActivity.class).setup().get();
        StartApp.settle();
        // Read with version 9, the version the stored list is expected under after this download.
        List<Map<String, Object>> apps = new DBHelper(ctx, 9).getRes(ctx, false);
        assertEquals(2, apps.size());
        assertEquals("星空画板", apps.get(0).get("imgdes"));
        assertEquals("Ocean Puzzle", apps.get(1).get("imgdesEN"));
        assertEquals("com.example.oceanpuzzle", apps.get(1).get("PackageName"));
        assertNotNull(apps.get(1).get("img"));
        // The badge reads 2 because neither downloaded package has been tapped yet.
        assertEquals("2", launcher.tx2.getText().toString());
        assertEquals(View.VISIBLE, launcher.rly3.getVisibility());
        assertEquals(View.VISIBLE, launcher.imgFloat.getVisibility());
        // The open state of the switch is cached in the "isOpenSwitch" preferences.
        assertTrue(ctx.getSharedPreferences("isOpenSwitch", 0).getBoolean("isOpen", false));
    }

    @Test
    public void closedSwitchKeepsThePromotionHidden() throws Exception {
        // A switch file containing "0" reads as closed.
        host = StartApp.startHost(samplesWith("android/myarcade/CPicon/mySwitch100.txt", "0"));
        mmActivity launcher = Robolectric.buildActivity(mmActivity.class).setup().get();
        StartApp.settle();
        assertEquals(View.GONE, launcher.rly3.getVisibility());
        assertEquals(View.GONE, launcher.imgFloat.getVisibility());
        assertFalse(ctx.getSharedPreferences("isOpenSwitch", 0).getBoolean("isOpen", false));
    }

    @Test
    public void lockListSetsTheFlagOnlyForThisApp() throws Exception {
        // A plain activity is enough as the loader's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A lock list naming only another package leaves the flag false.
        host = StartApp.startHost(samplesWith("android/LockpackageName.txt", "com.example.other\n"));
        mGetLockPackage.LoadLockPackageName(activity);
        StartApp.settle();
        assertFalse(lockFlag());
        host.stop();

        // The unmodified lock list is expected to name this app's package, which sets the flag.
        host = StartApp.startHost(new File("stubs/downloads"));
        mGetLockPackage.LoadLockPackageName(activity);
        StartApp.settle();
        assertTrue(lockFlag());
    }

    @Test
    public void gameGetsTheServerTime() throws Exception {
        host = StartApp.startHost(new File("stubs/downloads"));
        // Truncated to whole seconds because the HTTP Date header has second precision; for
        // example 12345678 ms becomes 12345000 ms, so a server time taken in the same second still
        // passes.
        long before = System.currentTimeMillis() / 1000 * 1000;
        Robolectric.buildActivity(MainActivity.class).setup();
        String time = null;
        // Polls up to 250 times at 20 ms, about 5 s, for the engine message logged under "Unity"
        // as "Platform OnServerTime <ms>".
        for (int i = 0; i < 250 && time == null; i++) {
            Thread.sleep(20);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                if (item.msg.startsWith("Platform OnServerTime ")) {
                    time = item.msg.substring("Platform OnServerTime ".length());
                }
            }
        }
        assertNotNull(time);
        assertTrue(Long.parseLong(time) >= before);
        assertTrue(Long.parseLong(time) <= System.currentTimeMillis());
    }

    @Test
    public void everyDownloadFailsQuietlyWithTheHostStopped() throws Exception {
        host = StartApp.startHost(new File("stubs/downloads"));
        // Stopped before anything starts, so every download, lock load and time request finds no
        // server.
        host.stop();
        mmActivity launcher = Robolectric.buildActivity(mmActivity.class).setup().get();
        mGetLockPackage.LoadLockPackageName(launcher);
        Robolectric.buildActivity(MainActivity.class).setup();
        StartApp.settle();
        // Gives the game's background time request time to fail before the log is checked.
        Thread.sleep(200);
        // With nothing downloaded, getRes with true is expected to return null.
        assertNull(new DBHelper(ctx, 8).getRes(ctx, true));
        assertEquals(View.GONE, launcher.rly3.getVisibility());
        assertEquals(View.GONE, launcher.tx2.getVisibility());
        assertFalse(lockFlag());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            assertFalse(item.msg.contains("OnServerTime"));
        }
    }
}
