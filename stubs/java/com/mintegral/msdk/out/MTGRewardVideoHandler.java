/*
 * Stand-in for Mintegral's rewarded video handler (the SDK is not served here). The stand-in
 * network has no videos, so a handler never holds one ready and show() plays nothing.
 */
package com.mintegral.msdk.out;

import android.util.Log;

public class MTGRewardVideoHandler {
    private final String unitId;

    public MTGRewardVideoHandler(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Always false in this stub; Mintegral's handler turns ready once load() has fetched a video.
     */
    public boolean isReady() {
        return false;
    }

    public void show(String rewardId, String userId) {
        Log.i("MTGRewardVideoHandler", "no video to show for unit " + unitId);
    }

    public void clearVideoCache() {
        // no video was cached
    }
}
