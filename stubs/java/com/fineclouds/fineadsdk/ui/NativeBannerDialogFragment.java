/*
 * Stand-in for the fineclouds ad SDK's native banner dialog (the SDK is not served here): a
 * lucky-task dialog whose ad is shown as a native banner card.
 */
package com.fineclouds.fineadsdk.ui;

import android.content.Context;
import android.view.View;

import com.fineclouds.fineadsdk.entities.FineAdEntity;
import com.fineclouds.fineadsdk.listener.AdDialogListener;

public class NativeBannerDialogFragment extends LuckTaskAdDialogFragment {

    public static NativeBannerDialogFragment getLuckTaskInstance(FineAdEntity adEntity, String title,
                                                                 String content, AdDialogListener listener) {
        NativeBannerDialogFragment fragment = new NativeBannerDialogFragment();
        fragment.init(adEntity, title, content, listener);
        return fragment;
    }

    @Override
    View createAdView(Context context, FineAdEntity adEntity) {
        NativeBannerCardLayout card = new NativeBannerCardLayout(context);
        card.showAd(adEntity);
        return card;
    }
}
