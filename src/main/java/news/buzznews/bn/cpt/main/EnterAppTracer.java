package news.buzznews.bn.cpt.main;

import android.content.Context;
import android.os.Bundle;

import news.buzznews.bn.App;
import news.buzznews.bn.config.UserManager;
import news.buzznews.bn.firebase.FirebaseTracker;

/**
 * The main screen's traces to analytics: its start, and each enter into the app with who the user
 * is and the advertising id, so the analytics can join them (again when either changes).
 */
public class EnterAppTracer {

    /**
     * Logged with no parameters.
     */
    public static void start(Context context) {
        FirebaseTracker.logEvent(context, "APP_START", null);
    }

    /** login: the enter follows a sign-in. */
    public static void traceEnterApp(boolean login) {
        Bundle params = new Bundle();
        params.putBoolean("login", login);
        // The user and advertising id are read at call time, so a call right after sign-in carries
        // the new user.
        params.putString("user_id", UserManager.getInstance().getUserId());
        params.putBoolean("motivate_user", UserManager.getInstance().isMotivateUser());
        params.putString("gaid", App.getInstance().getGaid());
        FirebaseTracker.logEvent(App.getInstance(), "ENTER_APP", params);
    }
}
