package news.buzznews.bn.datasource.local;

import android.content.Context;
import android.provider.Settings;

/**
 * What the device itself tells about its identity.
 */
public class DeviceInfoHelper {

    /** The device's Android id (Settings.Secure.ANDROID_ID); null when the system has none. */
    public static String getDeviceId(Context context) {
        // Read from the system settings on each call; nothing here caches it.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
