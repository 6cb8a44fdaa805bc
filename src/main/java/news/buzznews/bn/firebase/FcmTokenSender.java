package news.buzznews.bn.firebase;

import common.util.log.Logger;

import android.content.Context;

import io.reactivex.schedulers.Schedulers;

import news.buzznews.bn.datasource.DataManager;
import news.buzznews.bn.util.PrefsHelper;

/**
 * Sends the push token to the backend, which binds it to the signed-in user (DataManager names
 * the user). The last token the backend took is kept in "app_prefs", beside the "push_token" that
 * BaseMainActivity reads.
 */
public class FcmTokenSender {

    private static final String KEY_SENT_TOKEN = "sent_push_token";

    /**
     * Posts the token unless it is the one last sent; ignoreCheck posts it anyway (after a
     * sign-in, so the new user gets it).
     */
    public static void sendToken(Context context, final String token, boolean ignoreCheck) {
        // The application context is used because the response may arrive after the caller is
        // gone.
        final Context appContext = context.getApplicationContext();
        // Compared with the last token the backend took; any other token is posted.
        if (!ignoreCheck && token.equals(PrefsHelper.getString(appContext, "app_prefs", KEY_SENT_TOKEN, ""))) {
            Logger.debug("sendToken, already sent");
            return;
        }
        DataManager.getApiService().postPushToken(token)
                .subscribeOn(Schedulers.io())
                .subscribe(serverResponse -> {
                    Logger.info("postPushToken onNext, serverResponse:" + serverResponse);
                    // Stored only after success, so a failed post is tried again on the next call.
                    PrefsHelper.putString(appContext, "app_prefs", KEY_SENT_TOKEN, token);
                }, throwable -> Logger.info("postPushToken, onError:" + throwable.getLocalizedMessage()));
    }
}
