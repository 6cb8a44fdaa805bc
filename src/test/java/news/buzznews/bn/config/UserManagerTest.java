/*
 * Each test starts a fresh server on a free port, points both the backend and news settings at it,
 * then sets DataManager and UserManager up again. signIn follows the main screen's flow:
 * UserManager.login starts the sign-in activity for a result, the test builds that activity from
 * the recorded intent, and its result is handed back through onActivityResult. The test then waits
 * for a listener callback. Each callback is written as a line in heard, which the tests read by
 * position.
 */
package news.buzznews.bn.config;

import static news.buzznews.bn.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import news.buzznews.bn.App;
import news.buzznews.bn.ads.AdConfig;
import news.buzznews.bn.datasource.DataManager;
import news.buzznews.bn.social.entities.SocialError;
import news.buzznews.bn.user.SocialLoginInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.server.StandInServer;
import standin.signin.SignInActivity;

/**
 * Sign-in and the account against the server stand-in, through UserManager and DataManager.
 * UserManager and DataManager are singletons that outlive a test: each test points DataManager
 * at its own server and has UserManager load the (empty) saved user again.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    private StandInServer server;
    private Context context;
    private Activity activity;
    private final List<String> heard = new ArrayList<>();
    /**
     * Records every UserManager callback as text. Success and update lines carry the user id, and
     * update also the coin count, so one string comparison checks them together.
     */
    private final UserStateListener listener = new UserStateListener() {
        @Override
        public void onSocialSuccess(SocialLoginInfo user) {
            heard.add("success " + user.getUserId());
        }

        @Override
        public void onSocialError(SocialError error) {
            heard.add("error");
        }

        @Override
        public void onUpdateBaseUser(SocialLoginInfo user) {
            heard.add("update " + user.getUserId() + " " + user.getCoins());
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("buzznews.backend.url", server.getUrl());
        System.setProperty("buzznews.news.url", server.getUrl());
        context = RuntimeEnvironment.getApplication();
        DataManager.getInstance(context).init(true);
        UserManager.getInstance().init(context);
        UserManager.getInstance().addListener(listener);
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @After
    public void tearDown() {
        // UserManager outlives the test and would otherwise keep reporting into this instance's
        // list.
        UserManager.getInstance().removeListener(listener);
        server.stop();
    }

    /** Signs in as the main screen does, runs the sign-in stand-in and waits for the answer. */
    private void signIn() throws InterruptedException {
        UserManager users = UserManager.getInstance();
        int before = heard.size();
        users.login(activity, 2);
        // While the sign-in is pending the user is in neither state, so both checks are false.
        assertFalse(users.isLoggedIn());
        assertFalse(users.isNotLoggedIn());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in activity sets its result once created, and its shadow hands back the code
        // and intent.
        ShadowActivity signIn = shadowOf(Robolectric.buildActivity(SignInActivity.class, started.intent).create().get());
        users.onActivityResult(started.requestCode, signIn.getResultCode(), signIn.getResultIntent());
        // Waits on the size taken before login, so a second sign-in in the same test waits for its
        // own callback.
        await(() -> heard.size() > before);
    }

    @Test
    public void signInSavesTheUserWithTheDeviceLocaleAndLoadsItAgain() throws Exception {
        UserManager users = UserManager.getInstance();
        assertTrue(users.isNotLoggedIn());
        // Set before signing in, because the new account takes the device's locale at that moment.
        RuntimeEnvironment.setQualifiers("hi-rIN");
        signIn();
        String userId = users.getUserId();
        assertEquals("success " + userId, heard.get(0));
        assertTrue(users.isLoggedIn());
        assertTrue(users.isMotivateUser());
        assertFalse(users.getAccountId().isEmpty());
        // The new account has the device's locale in the form the ad placements are kept under.
        assertEquals("hi_IN", App.getInstance().getUserLocale());
        // The stored locale must be a key of the ad locale config and must list the current ad id.
        assertTrue(new JSONObject(AdConfig.LOCALE_DATA_CONFIG).getJSONObject(users.getLocale()).has(AdConfig.getAdId()));

        // The saved user is loaded again and reported on the main thread.
        users.init(context);
        // init reports the saved user through onUpdateBaseUser on the main looper, hence the wait;
        // the new account has 0 coins.
        await(() -> heard.size() > 1);
        assertEquals("update " + userId + " 0", heard.get(1));
        assertTrue(users.isLoggedIn());
    }

    @Test
    public void refusedSignInOrFailedLoginLeavesTheUserSignedOut() throws Exception {
        UserManager users = UserManager.getInstance();
        // refuseNext makes only the next sign-in answer with a refusal.
        SignInActivity.refuseNext();
        signIn();
        assertEquals("error", heard.get(0));
        assertTrue(users.isNotLoggedIn());
        assertNull(users.getUser());

        // The sign-in answers but the backend can't be reached.
        server.stop();
        // With the server stopped the sign-in itself still succeeds, so this error comes from the
        // backend login.
        signIn();
        assertEquals("error", heard.get(1));
        assertTrue(users.isNotLoggedIn());
        users.init(context);
        // Loading again finds no saved user, so the failed login saved nothing.
        assertNull(users.getUser());
    }
}
