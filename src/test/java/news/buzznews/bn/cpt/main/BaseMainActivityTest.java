package news.buzznews.bn.cpt.main;

import static news.buzznews.bn.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fineclouds.fineadsdk.entities.FineAdEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import news.buzznews.bn.App;
import news.buzznews.bn.R;
import news.buzznews.bn.TestBackend;
import news.buzznews.bn.config.UserManager;
import news.buzznews.bn.ui.dialog.UpdateDialog;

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
 * The test waits for all that the main screen starts (its delayed device and update checks, the
 * checks and account refreshes after each sign-in) and destroys it, so nothing of it reaches later
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseMainActivityTest {
    private static final String LINK = " https://www.coin-portal.example/gp/nbn/HomeInvite";

    /** A main screen that notes the language changes it asks for. */
    public static class MainActivity extends BaseMainActivity {
        final List<String> languageChanges = new ArrayList<>();

        @Override
        public void onChangeLanguage(String newLocale, boolean update) {
            languageChanges.add(newLocale + " " + update);
            super.onChangeLanguage(newLocale, update);
        }
    }

    private static Intent invite(Activity activity) {
        BaseMainActivity.onInviteFriends(activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs in with the sign-in stand-in; the answer comes back through the activity. */
    private static void signIn(MainActivity activity, int type) throws InterruptedException {
        int changes = activity.languageChanges.size();
        UserManager.getInstance().login(activity, type);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ShadowActivity signIn = shadowOf(Robolectric.buildActivity(SignInActivity.class, started.intent).create().get());
        shadowOf(activity).receiveResult(started.intent, signIn.getResultCode(), signIn.getResultIntent());
        // The account refresh that follows the sign-in brings the user again.
        await(() -> activity.languageChanges.size() > changes);
    }

    @Test
    public void mainScreenInvitesFollowsTheUserAndReleasesAdsOnHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StandInServer server = TestBackend.start(app);
        Locale deviceLocale = Locale.getDefault();
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
            MainActivity activity = controller.get();
            // Two seconds on, the device check and the update check that it leads to.
            await(() -> server.getDeviceReports().size() == 1 && ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            Intent share = invite(activity);
            assertEquals(app.getString(R.string.invite_share_text_normal) + LINK, share.getStringExtra(Intent.EXTRA_TEXT));
            assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

            // A motivate user signs in on a Hindi device: the language changes once.
            Locale.setDefault(new Locale("hi", "IN"));
            signIn(activity, 2);
            assertEquals("hi", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
            share = invite(activity);
            assertEquals(app.getString(R.string.invite_share_text) + LINK, share.getStringExtra(Intent.EXTRA_TEXT));
            assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals("share_invite_hi.jpg", share.getClipData().getDescription().getLabel());

            activity.getNewUserGift();
            await(() -> app.getString(R.string.get_coins_finish).equals(ShadowToast.getTextOfLatestToast()));
            activity.updateUserAccount();
            await(() -> activity.languageChanges.size() == 2);
            assertEquals(Arrays.asList("hi true", "hi false"), activity.languageChanges);
            assertEquals(500, UserManager.getInstance().getUser().getCoins());

            // Another account, made with no locale, has no invite image suffix.
            Locale.setDefault(Locale.ROOT);
            signIn(activity, 1);
            assertEquals("share_invite.jpg", invite(activity).getClipData().getDescription().getLabel());

            FineAdEntity ad = new FineAdEntity();
            ad.adType = 3;
            ad.eventId = "home";
            App.getInstance().getADHelper().cacheAdEvents(Collections.singletonList(ad));
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            await(() -> server.getAdEvents().size() == 1);

            // Each sign-in checked the device as a motivate one.
            await(() -> server.getDeviceReports().size() == 3);
            controller.destroy();
        } finally {
            Locale.setDefault(deviceLocale);
            server.stop();
        }
    }
}
