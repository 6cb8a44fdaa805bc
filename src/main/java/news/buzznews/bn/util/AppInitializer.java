package news.buzznews.bn.util;

import common.util.log.Logger;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Process-wide setup shared by the app and its server data (a second call changes nothing);
 * network state, apk install and the intents that web pages ask to open.
 */
public class AppInitializer {

    /**
     * Errors that RxJava can no longer deliver (a request failing after its screen went away, or a
     * subscriber without an error consumer) are logged instead of ending the process.
     */
    public static void init() {
        // A handler that is already set is kept, so a second init changes nothing.
        if (RxJavaPlugins.getErrorHandler() == null) {
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    Logger.warn("undeliverable error: " + throwable);
                }
            });
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active; both checks below then return false.
        return manager.getActiveNetworkInfo();
    }

    /** Whether a network is connected and can carry data now. */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /** Whether a network is there to connect to (it may still be connecting). */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * Starts the package installer on the apk, handed over through the app's FileProvider (see
     * the manifest). Returns false when the file is missing, lies outside the provider's folders or
     * no installer takes it.
     */
    public static boolean installApk(Context context, File apkFile) {
        // A null or missing file gives false without starting anything.
        if (apkFile == null || !apkFile.exists()) {
            return false;
        }
        try {
            // The authority must match the provider declared in the manifest: the package name
            // plus ".fileprovider". A file outside the provider's paths throws
            // IllegalArgumentException, which is caught below.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK lets a non-activity context start the installer; the read grant lets it
            // open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            return true;
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            Logger.warn("installApk failed: " + e);
            return false;
        }
    }

    /**
     * An "intent:" URI becomes the intent it describes, opened as a browser would (no explicit
     * component or selector); any other URL becomes a browsable ACTION_VIEW on it. Null when the
     * URI is malformed.
     */
    public static Intent getIntentFromUrl(String url) {
        // The browsable category limits a plain URL to activities that accept links from a
        // browser.
        if (!url.startsWith("intent:")) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        }
        try {
            // URI_INTENT_SCHEME reads the action, package, extras and the rest from the "#Intent;"
            // part of the URI.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Component and selector are cleared so the intent resolves as a browser's would:
            // through browsable intent filters, never directly to a named class.
            intent.setComponent(null);
            intent.setSelector(null);
            return intent;
        } catch (URISyntaxException e) {
            Logger.warn("getIntentFromUrl, bad uri: " + url);
            // Callers must check for null before passing the result to startIntent.
            return null;
        }
    }

    /** Starts the intent from the fragment; false when no activity takes it. */
    public static boolean startIntent(Fragment fragment, Intent intent) {
        try {
            fragment.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.warn("startIntent, no activity for " + intent);
            return false;
        }
    }
}
