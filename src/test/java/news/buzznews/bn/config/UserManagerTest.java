package news.buzznews.bn.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import news.buzznews.bn.datasource.DataManager;
import news.buzznews.bn.social.entities.SocialError;
import news.buzznews.bn.user.SocialLoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import retrofit2.HttpException;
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
        UserManager.getInstance().removeListener(listener);
        server.stop();
    }

    /** Signs in as the main screen does, runs the sign-in stand-in and waits for the answer. */
    private void signIn() throws InterruptedException {
        UserManager users = UserManager.getInstance();
        int before = heard.size();
        users.login(activity, 2);
        assertFalse(users.isLoggedIn());
        assertFalse(users.isNotLoggedIn());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ShadowActivity signIn = shadowOf(Robolectric.buildActivity(SignInActivity.class, started.intent).create().get());
        users.onActivityResult(started.requestCode, signIn.getResultCode(), signIn.getResultIntent());
        await(() -> heard.size() > before);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void signInSavesTheUserAndFindsTheSameAccountAgain() throws Exception {
        UserManager users = UserManager.getInstance();
        assertTrue(users.isNotLoggedIn());
        signIn();
        String userId = users.getUserId();
        assertEquals("success " + userId, heard.get(0));
        assertTrue(users.isLoggedIn());
        assertTrue(users.isMotivateUser());
        assertFalse(users.getAccountId().isEmpty());
        assertTrue(users.getUser().isNewUserGiftAvailable());

        // The saved user is loaded again and reported on the main thread.
        users.init(context);
        await(() -> heard.size() > 1);
        assertEquals("update " + userId + " 0", heard.get(1));
        assertTrue(users.isLoggedIn());

        // The sign-in names the same account, so the backend finds the user it made.
        signIn();
        assertEquals("success " + userId, heard.get(2));
    }

    @Test
    public void refusedSignInOrFailedLoginLeavesTheUserSignedOut() throws Exception {
        UserManager users = UserManager.getInstance();
        SignInActivity.refuseNext();
        signIn();
        assertEquals("error", heard.get(0));
        assertTrue(users.isNotLoggedIn());
        assertNull(users.getUser());

        // The sign-in answers but the backend can't be reached.
        server.stop();
        signIn();
        assertEquals("error", heard.get(1));
        assertTrue(users.isNotLoggedIn());
        users.init(context);
        assertNull(users.getUser());
    }

    @Test
    public void accountRefreshBringsTheGiftCoinsWhichAreGivenOnce() throws Exception {
        signIn();
        UserManager users = UserManager.getInstance();
        DataManager data = DataManager.getInstance(context);
        assertEquals(0, data.postNewUserGift().blockingFirst().getCode());
        try {
            data.postNewUserGift().blockingFirst();
            fail("the gift was given twice");
        } catch (HttpException e) {
            assertEquals(400, e.code());
        }

        // As BaseMainActivity.updateUserAccount joins them.
        data.getUserAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(account -> users.saveUserAccount(context, account));
        await(() -> heard.size() > 1);
        assertEquals("update " + users.getUserId() + " 500", heard.get(1));
        assertEquals("0.50", users.getUser().getBalance());
        assertFalse(users.getUser().isNewUserGiftAvailable());
        users.init(context);
        assertEquals(500, users.getUser().getCoins());
    }
}
