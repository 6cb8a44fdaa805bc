/*
 * Stand-in for the fineclouds ad SDK's native banner card (the SDK is not served here): a frame
 * that loads an ad for its ad id and shows it as a row (image and headline). With no fill it
 * empties and hides itself. A FineAdListener set on it hears the load answers and the clicks.
 */
package com.fineclouds.fineadsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fineclouds.fineadsdk.FineADLoader;
import com.fineclouds.fineadsdk.FineAdConfig;
import com.fineclouds.fineadsdk.callback.NetAdLoaderListener;
import com.fineclouds.fineadsdk.entities.FineAdEntity;
import com.fineclouds.fineadsdk.entities.FineAdError;
import com.fineclouds.fineadsdk.listener.FineAdListener;

import java.util.List;

public class NativeBannerCardLayout extends FrameLayout {
    private FineAdListener adListener;

    public NativeBannerCardLayout(Context context) {
        this(context, null);
    }

    public NativeBannerCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFineAdListener(FineAdListener listener) {
        adListener = listener;
    }

    public void setFineAdId(String fineAdId) {
        new FineADLoader(getContext(), fineAdId, 0, new NetAdLoaderListener() {
            @Override
            public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {
                showAd(fineAdEntity);
                if (adListener != null) {
                    adListener.onFineAdLoadSuccess(fineAdEntity);
                }
            }

            @Override
            public void onFineAdLoadSuccess(List<FineAdEntity> fineAdEntities) {
                // loadAd answers with one ad only
            }

            @Override
            public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError adError) {
                showAd(null);
                if (adListener != null) {
                    adListener.onFineAdLoadError(fineAdEntity, adError);
                }
            }
        }).loadAd();
    }

    /** Shows the ad as the card's content; null empties and hides the card. */
    public void showAd(final FineAdEntity ad) {
        removeAllViews();
        if (ad == null) {
            setVisibility(GONE);
            return;
        }
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        ImageView image = new ImageView(getContext());
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        row.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView headline = new TextView(getContext());
        headline.setText(ad.headline);
        row.addView(headline);
        loadAdImage(image, ad.imageUrl);
        if (adListener != null) {
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adListener.onFineAdClick(ad);
                }
            });
        }
        addView(row);
        setVisibility(VISIBLE);
    }

    /** Loads an ad image through the app's AdDelegate, when there is an image and a delegate. */
    static void loadAdImage(ImageView imageView, String imageUrl) {
        if (imageUrl != null && FineAdConfig.getAdDelegate() != null) {
            FineAdConfig.getAdDelegate().loadImage(imageView, imageUrl);
        }
    }
}
