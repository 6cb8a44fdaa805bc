/*
 * Checks the Robolectric-created AppApplication after its start, then the device check:
 * trackDevice starts a server through TestBackend, has ActivityTracker report the device and waits
 * for that report. The router and the update offer follow from that check, so each network test
 * calls it first and stops the server in finally.
 */
package news.buzznews.app;

import static news.buzznews.bn.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.tencent.sonic.sdk.SonicEngine;

import java.io.File;
import java.util.Collections;

import news.buzznews.bn.TestBackend;
import news.buzznews.bn.ads.AdConfig;
import news.buzznews.bn.cpt.main.AppUpdateChecker;
import news.buzznews.bn.device.ActivityTracker;
import news.buzznews.bn.download.DownloadHelper;
import news.buzznews.bn.ui.dialog.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * The application from the manifest, and the device check against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationRunsAppStartToTheEnd() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // True only once the Sonic engine exists, so the application's start has created it.
        assertTrue(SonicEngine.isGetInstanceAllowed());
        // The main process's part: the ad placements.
        assertTrue(app.getAdManager().hasAd(AdConfig.getNativeBannerId()));
    }

    /** Tracks the device against a new server and waits for its report. */
    private static StandInServer trackDevice(AppApplication app) throws Exception {
        StandInServer server = TestBackend.start(app);
        ActivityTracker.getInstance(app).trackDevice(app);
        // Exactly one report ends the wait; the caller owns the returned server and stops it.
        await(() -> server.getDeviceReports().size() == 1);
        return server;
    }

    @Test
    public void deviceCheckRoutesMediaPathsToTheServedDomains() throws Exception {
        AppApplication app = AppApplication.getInstance();
        // Null before the check, so the router used below comes from this device check.
        assertNull(app.getRouter());
        StandInServer server = trackDevice(app);
        try {
            JsonObject report = server.getDeviceReports().get(0);
            assertEquals(app.getGaid(), report.get("gaid").getAsString());
            assertEquals("false", report.get("motivate").getAsString());

            String url = app.getRouter().route("media/buzznews-2.apk");
            String port = ":" + server.getPort() + "/media/buzznews-2.apk";
            assertTrue(url, url.equals("http://127.0.0.1" + port) || url.equals("http://localhost" + port));
            File[] saved = new File[1];
            // The one-element array lets the lambda set the downloaded file, which the await then
            // polls for.
            DownloadHelper.getInstance(app).download(url, "routed.apk", true, file -> saved[0] = file);
            await(() -> saved[0] != null);
            assertEquals(22, saved[0].length());

            // An empty domain list drops the router again.
            app.updateDomainRouter(Collections.emptyList());
            assertNull(app.getRouter());
        } finally {
            server.stop();
        }
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedAndTheSameVersionIsNot() throws Exception {
        AppApplication app = AppApplication.getInstance();
        StandInServer server = trackDevice(app);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).create().get();
            new AppUpdateChecker(activity).check();
            // check downloads the newer APK before offering it, so the dialog is awaited rather
            // than expected at once.
            await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            File apk = new File(app.getLocalApkPath());
            assertEquals(new File(app.getFilesDir(), "downloads/buzznews_2.apk"), apk);
            assertEquals(22, apk.length());

            dialog.dismiss();
            // Lowering the latest version code to 1 means nothing newer is known, so the second
            // check must not offer an update.
            ActivityTracker.getInstance(app).getAppVersionInfo().setLatestVersionCode(1);
            new AppUpdateChecker(activity).check();
            // The pause and idle let work from the check run on the main looper; the dismissed
            // dialog staying the latest shows no new one was made.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(dialog, ShadowDialog.getLatestDialog());
            assertFalse(dialog.isShowing());
        } finally {
            server.stop();
        }
    }
}
