/*
 * Stand-in for the fineclouds ad SDK's ad listener (the SDK is not served here): load answers
 * plus the user's click on a shown ad.
 */
package com.fineclouds.fineadsdk.listener;

import com.fineclouds.fineadsdk.callback.NetAdLoaderListener;
import com.fineclouds.fineadsdk.entities.FineAdEntity;

public interface FineAdListener extends NetAdLoaderListener {
    void onFineAdClick(FineAdEntity fineAdEntity);
}
