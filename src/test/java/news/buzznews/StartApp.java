package news.buzznews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/**
 * The app's start, as a device would do it, with Robolectric as the device: the server stand-in
 * runs on 127.0.0.1 and both base-URL settings point at it, then the manifest's launcher activity
 * starts in the manifest's application. Once the first news list has come, the texts on screen
 * are printed and the screen is saved to target/buzznews-start.png. Not part of the test run:
 * README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class StartApp {
    private static StandInServer server;

    /** Runs before Robolectric creates the application, which reads the settings. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Started with 0; the address really used is read back through getUrl.
        server = StandInServer.start(0);
        // One server answers both the news and the backend requests.
        System.setProperty("buzznews.news.url", server.getUrl());
        System.setProperty("buzznews.backend.url", server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is taken from the manifest, so this runs whatever activity it names.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the screen is laid out
        // before the loop.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        View screen = controller.get().getWindow().getDecorView();

        // The main looper runs until the first news cards show their titles, then a second more
        // for their images.
        for (int i = 0; i < 500 && titles(screen) == 0; i++) {
            idle();
        }
        // 50 rounds of at least 20 ms each: the extra second for images.
        for (int i = 0; i < 50; i++) {
            idle();
        }
        for (String text : texts(screen, new ArrayList<>())) {
            System.out.println("screen: " + text);
        }

        // The decor view already has its laid-out size. NATIVE graphics mode makes draw render
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory. The target directory must exist, or the stream throws
        // FileNotFoundException.
        File png = new File("target/buzznews-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        // Checked after the screenshot, so a start with no news still leaves an image. The first
        // loop gives up after 500 rounds, about 10 s.
        assertTrue("no news came", titles(screen) > 0);
        controller.pause().stop().destroy();
    }

    private static void idle() throws InterruptedException {
        // idle runs only tasks already due. The sleep gives work on other threads, such as network
        // replies, time to post back.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /** How many news card titles (R.id.hr) show. */
    private static int titles(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree counts
        // nothing.
        if (!view.isShown()) {
            return 0;
        }
        // A view with this id must be a TextView, or the cast throws.
        int count = view.getId() == R.id.hr && ((TextView) view).getText().length() > 0 ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += titles(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    /** The texts of the visible text views, in screen order. */
    private static List<String> texts(View view, List<String> out) {
        // INVISIBLE and GONE subtrees are skipped whole.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // getGlobalVisibleRect is false for text clipped entirely out of view.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
