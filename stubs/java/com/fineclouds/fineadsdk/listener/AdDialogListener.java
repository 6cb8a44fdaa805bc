/*
 * Stand-in for the fineclouds ad SDK's listener of its ad dialogs (the SDK is not served here):
 * ImageAdDialogFragment and NativeBannerDialogFragment tell it when their ad is tapped and when
 * the dialog goes away.
 */
package com.fineclouds.fineadsdk.listener;

import com.fineclouds.fineadsdk.entities.FineAdEntity;

public interface AdDialogListener {
    void onAdClick(FineAdEntity fineAdEntity);

    void onAdDismiss(FineAdEntity fineAdEntity);
}
