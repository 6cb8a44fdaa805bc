/*
 * Stand-in for the fineclouds ad SDK's load listener (the SDK is not served here): FineADLoader
 * answers each load through it on the main thread.
 */
package com.fineclouds.fineadsdk.callback;

import com.fineclouds.fineadsdk.entities.FineAdEntity;
import com.fineclouds.fineadsdk.entities.FineAdError;

import java.util.List;

public interface NetAdLoaderListener {
    /** The answer to FineADLoader.loadAd(). */
    void onFineAdLoadSuccess(FineAdEntity fineAdEntity);

    /** The answer to FineADLoader.loadAds(). */
    void onFineAdLoadSuccess(List<FineAdEntity> fineAdEntities);

    void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError adError);
}
