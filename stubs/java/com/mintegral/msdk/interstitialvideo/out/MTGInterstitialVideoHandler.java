/*
 * Stand-in for Mintegral's interstitial video handler (the SDK is not served here). The stand-in
 * network has no videos, so a handler never holds one ready and show() plays nothing.
 */
package com.mintegral.msdk.interstitialvideo.out;

import android.util.Log;

public class MTGInterstitialVideoHandler {
    private final String unitId;

    public MTGInterstitialVideoHandler(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Always false in this stub; Mintegral's handler turns ready once load() has fetched a video.
     */
    public boolean isReady() {
        return false;
    }

    public void show() {
        Log.i("MTGInterstitialVideo", "no video to show for unit " + unitId);
    }

    public void clearVideoCache() {
        // no video was cached
    }
}
