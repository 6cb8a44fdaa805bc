package news.buzznews.bn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import news.buzznews.bn.datasource.DataManager;
import news.buzznews.bn.user.SocialLoginInfo;

import org.junit.function.ThrowingRunnable;

import standin.server.StandInServer;

/** The server stand-in as the tests use it, and waiting for its answers on the main looper. */
public final class TestBackend {

    /**
     * Starts the server on 127.0.0.1 and points the backend setting and DataManager at it; the
     * news setting goes to the news server.
     */
    public static StandInServer start(Context context) throws IOException {
        // Port 0 lets the server pick a free port, so each start gets its own URL.
        StandInServer server = StandInServer.start(0);
        System.setProperty("buzznews.backend.url", server.getUrl());
        // The news server is shared for the whole run and is set before DataManager starts, so its
        // setting is already in place.
        news();
        DataManager.getInstance(context).init(true);
        return server;
    }

    /** The device check offers no update: a main screen started shows no update dialog. */
    public static void offerNoUpdate(StandInServer server) {
        // The check's existing answer is reused, and only showUpdateWindow is changed in it.
        StandInServer.Handler items = server.route("GET", "/v1/device/check/", null);
        server.route("GET", "/v1/device/check/", call -> {
            JsonObject answer = (JsonObject) items.handle(call);
            answer.getAsJsonObject("appVersionInfo").addProperty("showUpdateWindow", false);
            return answer;
        });
    }

    /**
     * A user whom the backend made on a hi-IN device (signed in before), saved where UserManager
     * finds it as it starts (UserManager.init).
     */
    public static SocialLoginInfo signedIn(Context context) {
        // blockingFirst waits for the backend's answer, so the user exists before it is saved.
        SocialLoginInfo user = DataManager.getInstance(context).login(2, "saved-account", "hi_IN").blockingFirst();
        // commit rather than apply, so the user is on disk before a later UserManager.init reads
        // it.
        context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit()
                .putString("user", new Gson().toJson(user)).commit();
        return user;
    }

    private static StandInServer newsServer;

    /**
     * The news API's server (setting buzznews.news.url): NewsServerData reads the setting once and
     * keeps its client, so one server started on first use serves the news for the whole run.
     */
    public static synchronized StandInServer news() throws IOException {
        if (newsServer == null) {
            newsServer = StandInServer.start(0);
            System.setProperty("buzznews.news.url", newsServer.getUrl());
        }
        return newsServer;
    }

    /** Runs the action while the news server is down, then serves the news again on its port. */
    public static synchronized void withNewsDown(ThrowingRunnable action) throws Throwable {
        // The port is kept because the news client holds the old URL, and the restarted server
        // must be reachable there.
        int port = news().getPort();
        newsServer.stop();
        try {
            action.run();
        } finally {
            // This is in finally so that a failing action still leaves the news served for later
            // tests.
            newsServer = StandInServer.start(port);
        }
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms make the five seconds. Idling runs queued main-thread work, and
        // sleeping gives background threads time to post their results.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more, so it still passes if it became true during the last
        // sleep.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
