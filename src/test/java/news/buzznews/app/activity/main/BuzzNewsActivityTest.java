package news.buzznews.app.activity.main;

import static news.buzznews.bn.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import news.buzznews.R;
import news.buzznews.bn.TestBackend;
import news.buzznews.bn.config.UserManager;
import news.buzznews.bn.firebase.PushMessagingService;
import news.buzznews.bn.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import standin.signin.SignInActivity;

/**
 * The main screen's tabs, the login from it and the center tab following the user. The device
 * check offers no update; each screen started is waited for until its delayed start has checked
 * the device, and destroyed after the test, so none of it reaches later tests.
 */
@RunWith(RobolectricTestRunner.class)
public class BuzzNewsActivityTest {
    private Context app;
    private StandInServer server;
    /**
     * Kept so tearDown can destroy every screen a test started, including the second ones.
     */
    private final List<ActivityController<BuzzNewsActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app);
        // With no update offered, no update dialog can become the latest dialog that
        // earnLoginDialog reads.
        TestBackend.offerNoUpdate(server);
    }

    @After
    public void tearDown() {
        for (ActivityController<BuzzNewsActivity> screen : screens) {
            screen.destroy();
        }
        // The screens go first, then the server they talk to.
        server.stop();
    }

    private BuzzNewsActivity start() {
        // setup takes each screen through to resumed and visible.
        ActivityController<BuzzNewsActivity> screen = Robolectric.buildActivity(BuzzNewsActivity.class).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Waits for the delayed start of the screens started: their device checks, as many as given. */
    private void settle(int deviceChecks) throws InterruptedException {
        // The count runs from setUp, so it adds up: a test's second screen waits for 2.
        await(() -> server.getDeviceReports().size() == deviceChecks);
    }

    private static TabLayout tabs(BuzzNewsActivity screen) {
        return screen.findViewById(R.id.hq);
    }

    /** Each tab's title and whether it has the selected colour. */
    private String titles(BuzzNewsActivity screen) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs(screen).getTabCount(); i++) {
            // Each tab must have a custom view holding R.id.k8, or this throws.
            TextView title = tabs(screen).getTabAt(i).getCustomView().findViewById(R.id.k8);
            int colour = title.getCurrentTextColor();
            // A title must have one of the two colours, so any third state fails here instead of
            // reading as unselected.
            assertTrue(colour == app.getColor(R.color.e9) || colour == app.getColor(R.color.e8));
            // The selected title prints in brackets: "[News] Video Earn" means News is selected.
            titles.append(colour == app.getColor(R.color.e9) ? "[" + title.getText() + "]" : title.getText()).append(' ');
        }
        return titles.toString().trim();
    }

    private static Dialog earnLoginDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The login dialog is known by its text, so any other latest dialog fails here.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.earning_first_not_login),
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        return dialog;
    }

    @Test
    public void startShowsTheCenterTabAndTipToSignedOutUsersAndBackGoesToTheFirstTab() throws Exception {
        BuzzNewsActivity screen = start();
        // Tabs are read only after the delayed start's device check.
        settle(1);
        assertEquals("[News] Video Earn", titles(screen));
        tabs(screen).getTabAt(1).select();
        assertEquals("News [Video] Earn", titles(screen));
        // Back from any other tab selects the first one instead of closing the screen.
        screen.onBackPressed();
        assertEquals("[News] Video Earn", titles(screen));
        assertFalse(screen.isFinishing());

        // Tapped once, the tip opens the login dialog and is not shown again.
        View tip = screen.findViewById(R.id.k9);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        earnLoginDialog().dismiss();
        assertEquals(View.GONE, tip.getVisibility());
        // The tap is saved in app_prefs, so a new screen starts without the tip.
        assertTrue(PrefsHelper.getBoolean(app, "app_prefs", "tab_click", false));
        screen.onBackPressed();
        // Back on the first tab closes the screen.
        assertTrue(screen.isFinishing());
        BuzzNewsActivity again = start();
        // The second screen's check is the second report in all.
        settle(2);
        assertEquals(View.GONE, again.findViewById(R.id.k9).getVisibility());
        assertEquals(3, tabs(again).getTabCount());
    }

    @Test
    public void loginFromTheCenterTabGivesTheGiftSendsThePushTokenWithTheUserAndOpensTheEventsPage() throws Exception {
        // Firebase hands the install's token to the messaging service; the screen sends it.
        Robolectric.setupService(PushMessagingService.class).onNewToken("token-1");
        BuzzNewsActivity screen = start();
        settle(1);
        // The token is sent once the screen starts, before any user is signed in.
        await(() -> server.getPushTokens().size() == 1);
        assertEquals("token-1", server.getPushTokens().get(0).get("token").getAsString());
        // Signed out, a click on Earn does not select it; it opens the login dialog instead.
        tabs(screen).getTabAt(2).getCustomView().performClick();
        assertEquals("[News] Video Earn", titles(screen));
        earnLoginDialog().findViewById(R.id.dialog_action).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The sign-in screen is created from the started intent, and its result is passed back as
        // the system would pass it.
        ShadowActivity signIn = shadowOf(Robolectric.buildActivity(SignInActivity.class, started.intent).create().get());
        shadowOf(screen).receiveResult(started.intent, signIn.getResultCode(), signIn.getResultIntent());

        // The gift's toast marks the end of the login; after it the user is logged in and Earn is
        // selected.
        await(() -> app.getString(R.string.get_coins_finish).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("News Video [Earn]", titles(screen));
        CenterFragment center = (CenterFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CenterFragment).findFirst().get();
        WebView page = center.getView().findViewById(R.id.web_view);
        // After login the center tab's page loads the events address.
        assertEquals("https://www.news-portal.example/events", shadowOf(page).getLastLoadedUrl());
        // The token again, for the user; the device checked again, as a motivate one.
        await(() -> server.getPushTokens().size() == 2);
        assertEquals(UserManager.getInstance().getUserId(), server.getPushTokens().get(1).get("userId").getAsString());
        settle(2);

        // Signed in, the screen is made with News and Video only and no tip; the saved user it
        // hears of next is a motivate user, so the center tab is added.
        BuzzNewsActivity again = start();
        assertEquals(View.GONE, again.findViewById(R.id.k9).getVisibility());
        assertEquals("[News] Video Earn", titles(again));
        // Third report in all: one for each screen and one after the login.
        settle(3);
    }

    @Test
    public void signedInAtStartGetsNewsAndVideoAndBackGoesToTheFirstTab() throws Exception {
        // commit writes at once, so the saved user is there before the screen starts.
        app.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putString("user", "{\"userId\":\"u1\"}").commit();
        BuzzNewsActivity screen = start();
        tabs(screen).getTabAt(1).select();
        // A user saved at start gives two tabs only.
        assertEquals("News [Video]", titles(screen));
        screen.onBackPressed();
        assertEquals("[News] Video", titles(screen));
        assertFalse(screen.isFinishing());
        // Settled at the end, so the delayed check has run before tearDown.
        settle(1);
    }

    @Test
    public void earnTabIsAddedWhenMissingAndRemoved() throws Exception {
        BuzzNewsActivity screen = start();
        settle(1);
        screen.setVisibleEarnAppView(false);
        assertEquals("[News] Video", titles(screen));
        screen.setVisibleEarnAppView(true);
        assertEquals("[News] Video Earn", titles(screen));
        // Only a missing center tab is added.
        screen.setVisibleEarnAppView(true);
        // A second true leaves three tabs, not four.
        assertEquals(3, tabs(screen).getTabCount());
        // The tip comes back with the tab.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.k9).getVisibility());
        tabs(screen).getTabAt(2).select();
        assertEquals("News Video [Earn]", titles(screen));

        // Pages set again replace the fragments.
        PageBeanPagerAdapter pages = new PageBeanPagerAdapter(screen.getSupportFragmentManager());
        pages.setPageBeans(List.of(new PageBean(102, null, "Video")));
        pages.setPageBeans(List.of(new PageBean(101, null, "Earn")));
        // Position 0 now gives the second list's Earn page, a CenterFragment, not the first list's
        // Video page.
        assertTrue(pages.getItem(0) instanceof CenterFragment);
    }
}
