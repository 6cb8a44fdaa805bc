/*
 * Stand-in for Facebook Audience Network's interstitial ad (the SDK is not served here). The
 * stand-in network has no ads, so an interstitial never gets loaded and show() shows nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isAdLoaded() {
        // Always false, unlike the SDK after loading.
        return false;
    }

    public boolean show() {
        Log.i("InterstitialAd", "no ad loaded for " + placementId);
        return false;
    }

    public void destroy() {
        // nothing was loaded
    }
}
