package news.buzznews.bn.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * What the app tells servers about the device, and whether ads may load on it.
 */
public class SystemUtil {

    /** The User-Agent of the app's requests: the Android version and the device model. */
    public static String getUserAgent() {
        // Example: Android 11 on model "X1" gives "Mozilla/5.0 (Linux; Android 11; X1) BuzzNews".
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") BuzzNews";
    }

    /**
     * Ads load unless the app is driven by an automated tester (the monkey, or a Firebase Test Lab
     * device, which sets "firebase.test.lab"), whose taps would count as invalid ad traffic.
     */
    public static boolean canLoadAds(Context context) {
        // A setting that is not there gives null, which is not "true", so ads load.
        String testLab = Settings.System.getString(context.getContentResolver(), "firebase.test.lab");
        return !ActivityManager.isUserAMonkey() && !"true".equals(testLab);
    }
}
