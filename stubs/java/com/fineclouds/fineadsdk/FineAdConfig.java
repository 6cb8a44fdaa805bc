/*
 * Stand-in for the fineclouds ad SDK's configuration (the SDK is not served here). It fetches
 * nothing: the placements are the ones the app's data configs name. A data config is JSON, one
 * entry per ad id: {"<ad id>": {"sdkType": 1, "showType": 2}, ...}. A locale data config holds
 * such a config per locale, {"<locale>": {...}, ...}; the entries of the given locale are laid
 * over the general ones.
 */
package com.fineclouds.fineadsdk;

import android.content.Context;
import android.util.Log;

import com.fineclouds.fineadsdk.callback.AdDelegate;
import com.fineclouds.fineadsdk.entities.FineAdInfoAdvanced;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FineAdConfig {
    private static final String TAG = "FineAdConfig";
    private static FineAdConfig instance;
    private static AdDelegate adDelegate;
    private final Map<String, FineAdInfoAdvanced> adInfos = new HashMap<>();

    public static synchronized FineAdConfig getInstance(Context context) {
        if (instance == null) {
            instance = new FineAdConfig();
        }
        return instance;
    }

    public static void setAdDelegate(AdDelegate delegate) {
        adDelegate = delegate;
    }

    public static AdDelegate getAdDelegate() {
        return adDelegate;
    }

    public synchronized void initDataConfig(Context context, String baseUrl, String userAgent,
                                            String dataConfig, int version) {
        try {
            putAdInfos(new JSONObject(dataConfig));
        } catch (JSONException e) {
            Log.w(TAG, "bad data config: " + e.getMessage());
        }
    }

    public synchronized void initDataConfig(Context context, String baseUrl, String userAgent,
                                            String localeDataConfig, String locale, int version) {
        try {
            JSONObject localeConfig = new JSONObject(localeDataConfig).optJSONObject(locale);
            if (localeConfig != null) {
                putAdInfos(localeConfig);
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad locale data config: " + e.getMessage());
        }
    }

    /** The placement of an ad id, or null when no config names it. */
    public synchronized FineAdInfoAdvanced getAdInfoAdvanced(String adId) {
        return adInfos.get(adId);
    }

    private void putAdInfos(JSONObject config) throws JSONException {
        Iterator<String> adIds = config.keys();
        while (adIds.hasNext()) {
            String adId = adIds.next();
            JSONObject entry = config.getJSONObject(adId);
            FineAdInfoAdvanced info = new FineAdInfoAdvanced();
            info.sdkType = entry.getInt("sdkType");
            info.showType = entry.getInt("showType");
            adInfos.put(adId, info);
        }
    }
}
