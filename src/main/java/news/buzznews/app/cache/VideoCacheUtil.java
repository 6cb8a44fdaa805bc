/*
 * Returns the video-cache folder inside the app's external cache directory; this method does not
 * create it.
 */
package news.buzznews.app.cache;

import android.content.Context;

import java.io.File;

public class VideoCacheUtil {
    public static File getVideoCacheDir(Context context) {
        return new File(context.getExternalCacheDir(), "video-cache");
    }
}
