/*
 * Stand-in for Play services' advertising id client (Play services are not here): the id is a
 * random UUID made on the first call and kept in the app's SharedPreferences, so it stays the
 * same for the install.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {

    public static synchronized Info getAdvertisingIdInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return new Info(id);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Always false in this stub, whereas Play services reports the user's own setting.
         */
        public boolean isLimitAdTrackingEnabled() {
            return false;
        }
    }
}
