package news.buzznews.bn.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp to pixel conversion. Until init gives the app's own display, the system's is
 * used.
 */
public class DensityUtil {

    /**
     * Read from the system when the class loads, so conversions work before init; init then swaps
     * in the app's own values.
     */
    private static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    private static int screenLayout = Resources.getSystem().getConfiguration().screenLayout;

    public static void init(Context context) {
        Resources resources = context.getResources();
        displayMetrics = resources.getDisplayMetrics();
        screenLayout = resources.getConfiguration().screenLayout;
    }

    /** dp to whole pixels, rounded. */
    public static int dp2px(float dp) {
        // Example: 4.5 dp at density 2.0 gives 9 px; 3.3 dp at density 1.5 gives 4.95, rounded to
        // 5.
        return Math.round(dp * displayMetrics.density);
    }

    public static int dip2px(int dip) {
        return dp2px(dip);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    /** A large or extra-large screen in Android's size classes (about 7 inches and up). */
    public static boolean isLargeScreen() {
        // The mask keeps only the size class; an undefined size (0) counts as not large.
        return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth() {
        return displayMetrics.widthPixels;
    }
}
