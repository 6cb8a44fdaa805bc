/*
 * Registers one receiver for the system's close-dialogs broadcast per context and passes home-key
 * presses to the given listener. register keeps each receiver in a static map keyed by its
 * context, so that unregister can find and unregister it later; both methods are synchronized on
 * the class.
 */
package news.buzznews.bn.cpt.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Hears the home key through the system's broadcast that closes its dialogs, whose "reason" is
 * "homekey" for the home key. One receiver per registering context.
 */
public class HomeKeyReceiver extends BroadcastReceiver {

    public interface HomeKeyListener {
        void onHomeKey();
    }

    private static final Map<Context, HomeKeyReceiver> receivers = new HashMap<>();

    private final HomeKeyListener listener;

    private HomeKeyReceiver(HomeKeyListener listener) {
        this.listener = listener;
    }

    public static synchronized void register(Context context, HomeKeyListener listener) {
        HomeKeyReceiver receiver = new HomeKeyReceiver(listener);
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        receivers.put(context, receiver);
    }

    /**
     * Does nothing for a context with no entry. Removing the entry also drops the map's hold on
     * the context.
     */
    public static synchronized void unregister(Context context) {
        HomeKeyReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant keeps a broadcast with no reason from failing. Other
        // reasons are ignored.
        if ("homekey".equals(intent.getStringExtra("reason"))) {
            listener.onHomeKey();
        }
    }
}
