package news.buzznews.bn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import news.buzznews.bn.datasource.DataManager;

import standin.server.StandInServer;

/** The server stand-in as the tests use it, and waiting for its answers on the main looper. */
public final class TestBackend {

    /** Starts the server on 127.0.0.1 and points the app's settings and DataManager at it. */
    public static StandInServer start(Context context) throws IOException {
        StandInServer server = StandInServer.start(0);
        System.setProperty("buzznews.backend.url", server.getUrl());
        System.setProperty("buzznews.news.url", server.getUrl());
        DataManager.getInstance(context).init(true);
        return server;
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
