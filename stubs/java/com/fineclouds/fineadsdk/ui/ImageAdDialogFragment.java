/*
 * Stand-in for the fineclouds ad SDK's image ad dialog (the SDK is not served here): a lucky-task
 * dialog whose ad is a large image with its headline.
 */
package com.fineclouds.fineadsdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fineclouds.fineadsdk.entities.FineAdEntity;
import com.fineclouds.fineadsdk.listener.AdDialogListener;

public class ImageAdDialogFragment extends LuckTaskAdDialogFragment {

    public static ImageAdDialogFragment getLuckTaskInstance(FineAdEntity adEntity, String title,
                                                            String content, AdDialogListener listener) {
        ImageAdDialogFragment fragment = new ImageAdDialogFragment();
        fragment.init(adEntity, title, content, listener);
        return fragment;
    }

    @Override
    View createAdView(Context context, FineAdEntity adEntity) {
        LinearLayout adView = new LinearLayout(context);
        adView.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(Color.LTGRAY);
        int height = (int) (160 * context.getResources().getDisplayMetrics().density);
        adView.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        TextView headline = new TextView(context);
        headline.setText(adEntity.headline);
        adView.addView(headline);
        NativeBannerCardLayout.loadAdImage(image, adEntity.imageUrl);
        return adView;
    }
}
