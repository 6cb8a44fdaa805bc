/*
 * Drives the in-app web screen under Robolectric. open() starts BuzzNewsWebViewActivity from a
 * plain activity, builds the started activity from its intent, and fetches the JavaScript
 * interface registered on its WebView. The tests then call the bridge methods directly, as page
 * script would. setUp starts a server through TestBackend, which also points DataManager at it,
 * and tearDown clears the "lucky2" ads and stops that server. The tests cover back handling, the
 * center tab's ten-minute reload, app checks and intents, downloads and updates, and the
 * lucky-task dialogs against routed server answers.
 */
package news.buzznews.bn.cpt.web;

import static news.buzznews.bn.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.fineclouds.fineadsdk.FineADLoader;
import com.fineclouds.fineadsdk.entities.FineAdEntity;
import com.fineclouds.fineadsdk.ui.NativeBannerDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import news.buzznews.app.activity.main.CenterFragment;
import news.buzznews.bn.App;
import news.buzznews.bn.R;
import news.buzznews.bn.TestBackend;
import news.buzznews.bn.config.UserManager;
import news.buzznews.bn.ui.dialog.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import standin.server.StandInServer;

/** The web activity, the center tab, and the bridge called as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * The page every open() loads; the lucky-task test expects the bridge to reload to it.
     */
    private static final String PAGE = "https://www.coin-portal.example/events";
    private Context app;
    private StandInServer server;
    /**
     * A plain resumed activity that starts the web screen, so its shadow records the started
     * intent and request code.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app);
        main = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The lucky-task test gives "lucky2" an ad; setting none here keeps later tests from
        // seeing it.
        FineADLoader.setPlaceholderAds("lucky2");
        server.stop();
    }

    /** Opens the page as the main screen does and returns the bridge the page sees. */
    private WebChromeClientFragment open(String url, String title) {
        BuzzNewsWebViewActivity.startWebActivity(main, url, title);
        // The web screen is started for a result, which is how setUserCoinUpdate below can pass a
        // result code back.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BuzzNewsWebViewActivity.REQUEST_WEB_PAGE, started.requestCode);
        Activity web = Robolectric.buildActivity(BuzzNewsWebViewActivity.class, started.intent).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        // The interface is found under JS_INTERFACE and cast, so the tests call its methods as
        // page script would.
        return (WebChromeClientFragment) shadowOf(view).getJavascriptInterface(WebViewClientFragment.JS_INTERFACE);
    }

    @Test
    public void webPageLoadsWithTheBridgeShowsItsTitleAndBackAsksThePageFirst() {
        WebChromeClientFragment bridge = open(PAGE, "Events");
        Activity web = bridge.getActivity();
        ShadowWebView page = shadowOf(bridge.mWebView);
        assertEquals(PAGE, page.getLastLoadedUrl());
        ActionBar bar = ((AppCompatActivity) web).getSupportActionBar();
        assertTrue(bar.isShowing());
        assertEquals("Events", bar.getTitle());

        // With history in the WebView, back goes one page back and leaves the screen open.
        page.setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        page.setCanGoBack(false);

        // The page handles back itself: it is asked, and the screen closes only when it agrees.
        bridge.canBack(false);
        web.onBackPressed();
        assertEquals("javascript: onBackPressed()", page.getLastEvaluatedJavascript());
        // The answer comes as the string "false" or "true"; only "true" finishes the screen.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertFalse(web.isFinishing());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertTrue(web.isFinishing());
    }

    /**
     * Writes a minimal saved user under the same preferences key TestBackend.signedIn uses, then
     * has UserManager reload it. The eventPageEnabled flag decides whether the center tab loads
     * its page.
     */
    private void saveUser(boolean eventPage) {
        app.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit()
                .putString("user", "{\"userId\":\"u1\",\"eventPageEnabled\":" + eventPage + "}").commit();
        UserManager.getInstance().init(app);
    }

    /** CenterFragment is instrumented, so the time it reads is the looper's clock. */
    @Test
    @Config(instrumentedPackages = "news.buzznews.app.activity.main")
    public void centerTabShowsTheEventsPageToSignedInUsersAndReloadsAfterTenMinutes() {
        CenterFragment tab = new CenterFragment();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertNull(shadowOf(tab.mWebView).getLastLoadedUrl());
        // As the main screen sets it up after a sign-in.
        saveUser(false);
        // The user is signed in but without eventPageEnabled, so setUpUrl loads nothing.
        tab.setUpUrl(true);
        assertNull(shadowOf(tab.mWebView).getLastLoadedUrl());
        saveUser(true);
        tab.setUpUrl(true);
        String events = "https://www.news-portal.example/events";
        assertEquals(events, shadowOf(tab.mWebView).getLastLoadedUrl());

        // The user went on in the page; back within ten minutes it stays, after ten it reloads.
        tab.mWebView.loadUrl("about:blank");
        host.pause();
        // After nine paused minutes on the looper clock, resume keeps what the view holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        host.resume();
        assertEquals("about:blank", shadowOf(tab.mWebView).getLastLoadedUrl());
        host.pause();
        // Ten more minutes in one pause reach the limit, and resume loads the events page again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        host.resume();
        assertEquals(events, shadowOf(tab.mWebView).getLastLoadedUrl());
    }

    @Test
    public void bridgeAnswersAboutAppsAndOpensWhatThePageAsks() {
        WebChromeClientFragment bridge = open(PAGE, null);
        Activity web = bridge.getActivity();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo offer = new PackageInfo();
        offer.packageName = "com.example.offer";
        offer.versionCode = 121;
        // One installed package with version code 121, so checkInstall has one present app and one
        // absent app.
        packages.installPackage(offer);
        // The answer is a JSON array in the order asked; an absent app has status false and
        // version code 0.
        assertEquals("[{\"app\":\"com.example.offer\",\"status\":true,\"versionCode\":121},"
                        + "{\"app\":\"com.example.absent\",\"status\":false,\"versionCode\":0}]",
                bridge.checkInstall(new String[]{"com.example.offer", "com.example.absent"}));

        // A null advertising id reaches the page as an empty string.
        App.getInstance().setGaid(null);
        assertEquals("", bridge.getGaid());
        App.getInstance().setGaid("gaid-1");
        assertEquals("gaid-1", bridge.getGaid());

        bridge.setUserCoinUpdate();
        // A result code set on the web screen is what its opener receives in onActivityResult.
        assertEquals(-100, shadowOf(web).getResultCode());

        bridge.openUrlByBroswer("https://www.example.com/");
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/", browser.getDataString());

        // With a deeplink, even an app that is not installed is handled: the deeplink is started
        // and the call returns true.
        assertTrue(bridge.launchOffer("com.example.absent", "offer://open"));
        Intent deeplink = shadowOf(web).getNextStartedActivity();
        assertEquals("offer://open", deeplink.getDataString());
        // The page's links reach browsable activities only.
        assertTrue(deeplink.hasCategory(Intent.CATEGORY_BROWSABLE));
        // Once only activities that resolve start, the deeplink falls back to the launch intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName launcher = new ComponentName("com.example.offer", "com.example.offer.Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
        assertTrue(bridge.launchOffer("com.example.offer", "offer://open"));
        assertEquals(launcher, shadowOf(web).getNextStartedActivity().getComponent());
        // An absent app with an empty deeplink leaves nothing to start, so the answer is false.
        assertFalse(bridge.launchOffer("com.example.absent", ""));

        // The page keeps the screen from being captured, then lets it be again.
        bridge.setScreenCapture("0");
        // setScreenCapture changes the window on the main looper; idling a second runs that change
        // before the flags are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0", bridge.canScreenCapture());
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        bridge.setScreenCapture("1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", bridge.canScreenCapture());
        assertEquals(0, web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        bridge.traceEvent("E_PAGE", "from page");
        // Reads the first entry under the analytics tag, so no other trace may be logged earlier
        // in this test.
        ShadowLog.LogItem event = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0);
        assertTrue(event.msg, event.msg.contains("E_PAGE") && event.msg.contains("from page"));
    }

    @Test
    public void pageDownloadsInstallsAndOffersTheUpdate() throws Exception {
        WebChromeClientFragment bridge = open(PAGE, null);
        Activity web = bridge.getActivity();
        String url = server.getUrl() + "media/buzznews-2.apk";
        assertFalse(bridge.isDownload(url, "offer.apk"));
        // The file is not there yet, so preDownload answers false and downloads it in the
        // background, hence the wait.
        assertFalse(bridge.preDownload(url, "offer.apk", false));
        await(() -> bridge.isDownload(url, "offer.apk"));
        assertTrue(bridge.installOffer(url, "offer.apk", false));
        assertEquals("application/vnd.android.package-archive", shadowOf(web).getNextStartedActivity().getType());

        // removeDownload deletes the file, so isDownload turns false again.
        bridge.removeDownload(url, "offer.apk");
        assertFalse(bridge.isDownload(url, "offer.apk"));
        // Not there: installOffer downloads it and the installer starts once it is.
        assertFalse(bridge.installOffer(url, "offer.apk", false));
        // The page's own start is still on the list: wait for the installer's.
        await(() -> "application/vnd.android.package-archive".equals(
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getType()));
        // The installer started only after the new download, so the file is there again.
        assertTrue(bridge.isDownload(url, "offer.apk"));

        // updateApp has no APK to offer until the app's local APK path is set, here to the file
        // just downloaded.
        assertFalse(bridge.updateApp("Version 2", true));
        App.getInstance().setLocalApkPath(App.getInstance().getDownloadHelper().getDownloadFile("offer.apk").getPath());
        assertTrue(bridge.updateApp("Version 2", true));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof UpdateDialog);
        assertEquals("Version 2", ((TextView) update.findViewById(R.id.dialog_content)).getText().toString());
        // The page asked to verify: the page closes with the dialog.
        update.dismiss();
        // Running the looper lets the dismiss reach the web screen, which then finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
    }

    private static Dialog shownWith(int textId, String text) {
        // Dialogs stay in the shadow list after dismissal, so only those still showing with the
        // exact text on the given view count. The first such dialog is returned, or null if there
        // is none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = dialog.findViewById(textId);
            if (dialog.isShowing() && view != null && text.equals(view.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void luckyTaskShowsErrorOrRetryOrTheOfferTheBackendChose() throws Exception {
        // Saves a signed-in user and has UserManager load it before the page opens.
        TestBackend.signedIn(app);
        UserManager.getInstance().init(app);
        WebChromeClientFragment bridge = open(PAGE, null);

        // No fill: the error dialog.
        bridge.applyLuckyTaskByAdIds("lucky1", 100);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog error = shownWith(R.id.dialog_content, app.getString(R.string.lucky_task_fail));
        error.findViewById(R.id.dialog_action).performClick();

        // No fill with other ids to retry: the try-again dialog, which loads the retry ids.
        bridge.applyLuckyTaskByAdIdsNew("lucky1", "lucky2", 100);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tryAgain = shownWith(R.id.dialog_title, app.getString(R.string.lucky_task_title2));
        // A type-8 offer for "lucky2", set only now so the "lucky1" attempts stay unfilled and the
        // retry tap loads this ad.
        FineAdEntity ad = new FineAdEntity();
        ad.adType = 8;
        ad.packageName = "com.example.offer";
        FineADLoader.setPlaceholderAds("lucky2", ad);
        tryAgain.findViewById(R.id.dialog_action).performClick();

        // The ads go to the backend, which offers one; a tap on the offer reports its click, and
        // the page reloads as the dialog closes.
        await(() -> bridge.getFragmentManager().findFragmentByTag("ads") != null);
        NativeBannerDialogFragment offer = (NativeBannerDialogFragment) bridge.getFragmentManager().findFragmentByTag("ads");
        // Loads a blank page first, so the reload to PAGE after the tap is visible.
        bridge.mWebView.loadUrl("about:blank");
        ((ViewGroup) offer.getView()).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAGE, shadowOf(bridge.mWebView).getLastLoadedUrl());
        // The server records the tap on the offer as one ad event with click true.
        await(() -> server.getAdEvents().size() == 1);
        assertTrue(server.getAdEvents().get(0).get("click").getAsBoolean());

        // The backend fails: the loading gives way to the error dialog.
        server.route("POST", "/v1/lucky/task/", call -> {
            throw new StandInServer.Failure(500, "down");
        });
        bridge.applyLuckyTaskByAdIds("lucky2", 100);
        // The failure arrives from the network, so the dialog is awaited rather than found after
        // one idle.
        await(() -> shownWith(R.id.dialog_content, app.getString(R.string.lucky_task_fail)) != null);
        shownWith(R.id.dialog_content, app.getString(R.string.lucky_task_fail)).findViewById(R.id.dialog_action).performClick();

        // A click task with no offer: the loading closes and the next ad tapped is the task's click.
        List<JsonObject> clicks = new ArrayList<>();
        // The task answer names a click task and no offer. The click endpoint records each request
        // body and answers code 0 "paid".
        server.route("POST", "/v1/lucky/task/", call -> new Gson().fromJson("{\"clickTask\":true}", JsonObject.class));
        server.route("POST", "/v1/lucky/click/", call -> {
            clicks.add(call.json(JsonObject.class));
            return new StandInServer.Message(0, "paid");
        });
        bridge.applyLuckyTaskByAdIds("lucky2", 100);
        shadowOf(Looper.getMainLooper()).idle();
        // The newest dialog after the idle is the loading one, which closes once the task answer
        // arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        // The next ad click, here the type-8 offer, is sent as the task's click with its package
        // name.
        bridge.onAdClick(ad);
        await(() -> clicks.size() == 1);
        assertEquals("com.example.offer", clicks.get(0).get("packageName").getAsString());
    }
}
