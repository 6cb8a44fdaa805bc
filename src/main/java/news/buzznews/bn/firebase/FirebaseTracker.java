package news.buzznews.bn.firebase;

import common.util.log.Logger;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's analytics events to Firebase Analytics.
 */
public class FirebaseTracker {

    /** params may be null for an event without parameters. */
    public static void logEvent(Context context, String eventName, Bundle params) {
        Logger.debug("logEvent " + eventName + " " + params);
        // FirebaseAnalytics.getInstance returns one shared instance, so fetching it per event is
        // fine.
        FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
    }
}
