package news.buzznews.bn.firebase;

import common.util.log.Logger;

import com.google.firebase.messaging.FirebaseMessagingService;

import news.buzznews.bn.util.PrefsHelper;

/**
 * The app's Firebase Messaging service: a new push token is kept under "push_token" in
 * "app_prefs", where the main screen reads it and hands it to FcmTokenSender.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        Logger.info("onNewToken");
        // This overwrites the previous token. A new one differs from sent_push_token, so
        // FcmTokenSender will post it.
        PrefsHelper.putString(this, "app_prefs", "push_token", token);
    }
}
