package news.buzznews.bn.cpt.main;

import static news.buzznews.bn.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fineclouds.fineadsdk.entities.FineAdEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import news.buzznews.bn.App;
import news.buzznews.bn.R;
import news.buzznews.bn.TestBackend;
import news.buzznews.bn.config.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.server.StandInServer;

/**
 * The main screen's services for a user saved by an earlier sign-in. The test waits for all that
 * the screen starts (its delayed device check, the account refresh) and destroys it, so nothing of
 * it reaches later tests.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseMainActivityTest {

    /** A main screen that notes the language changes it asks for. */
    public static class MainActivity extends BaseMainActivity {
        /**
         * Records each requested change as "locale update", in order.
         */
        final List<String> languageChanges = new ArrayList<>();

        @Override
        public void onChangeLanguage(String newLocale, boolean update) {
            languageChanges.add(newLocale + " " + update);
            // Keeps the screen's own handling, so the locale really changes.
            super.onChangeLanguage(newLocale, update);
        }
    }

    private static long enterAppTraces() {
        // Counts the enter-app traces that the analytics log has received so far in this test.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(log -> log.msg.contains("ENTER_APP")).count();
    }

    @Test
    public void mainScreenTakesTheUsersLanguageTracesANewAdvertisingIdAndReleasesAdsOnHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StandInServer server = TestBackend.start(app);
        // Done before the screen starts, so its device check shows no update dialog.
        TestBackend.offerNoUpdate(server);
        try {
            // Saved before the screen is made, so the screen starts with a signed-in user.
            TestBackend.signedIn(app);
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
            MainActivity activity = controller.get();
            // The saved user's language applies as the screen is made; two seconds on come the
            // device check, which reads the install's advertising id (new to it), and the account
            // refresh. The new id has the enter into the app traced again, with the id.
            await(() -> activity.languageChanges.size() == 2 && server.getDeviceReports().size() == 1 && enterAppTraces() == 2);
            // The user's language is first applied with update true, then again with false.
            assertEquals(Arrays.asList("hi_IN true", "hi_IN false"), activity.languageChanges);
            assertEquals("hi", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
            assertTrue(logs.get(logs.size() - 1).msg.contains("gaid=" + App.getInstance().getGaid()));

            FineAdEntity ad = new FineAdEntity();
            // A type 3 ad with an eventId is queued rather than sent at once.
            ad.adType = 3;
            ad.eventId = "home";
            App.getInstance().getAdManager().cacheAdEvents(Collections.singletonList(ad));
            // This is the broadcast the system sends when Home is pressed.
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            // Home releases the ads: their pending events are sent.
            await(() -> server.getAdEvents().size() == 1);
            // Destroys the screen so none of its work runs into the next part of the test.
            controller.destroy();

            // The device's language changes while the app runs; the screen made again brings
            // the user's Hindi back. A new advertising id is traced once, for the live screen only.
            RuntimeEnvironment.setQualifiers("+en-rGB");
            // Forgetting the saved id makes it new again, which brings another device report and
            // another traced enter.
            app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().remove("gaid").commit();
            controller = Robolectric.buildActivity(MainActivity.class).create();
            MainActivity again = controller.get();
            // The counts keep adding up across both screens: 2 device reports and 4 traces.
            await(() -> again.languageChanges.size() == 2 && server.getDeviceReports().size() == 2 && enterAppTraces() == 4);
            assertEquals("hi", app.getResources().getConfiguration().getLocales().get(0).getLanguage());

            // The earn card on the screen: on the signed-in user's first open it welcomes.
            MainCardLayout card = new MainCardLayout(again, null);
            // setMainLayoutId takes a view id, so the card needs one.
            card.setId(View.generateViewId());
            again.setContentView(card);
            again.setMainLayoutId(card.getId(), 0, 0, 0, 0);
            // Gives the card the signed-in user, which has not yet opened the earn card.
            card.refreshUserState(UserManager.getInstance().getUser());
            card.findViewById(R.id.btn_earn_action).performClick();
            TextView welcome = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
            assertEquals(app.getString(R.string.earning_first_welcome), welcome.getText().toString());
            controller.destroy();
        } finally {
            server.stop();
        }
    }
}
