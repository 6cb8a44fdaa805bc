/*
 * Stand-in for Firebase Messaging's service (Firebase is not served here): the base of the app's
 * messaging service. Nothing is contacted and no token is made: the host (a test, or a run)
 * hands a token to onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with each new registration token of this install. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
