/*
 * Stand-in for the fineclouds ad SDK's lucky-task ad dialog (the SDK is not served here): the
 * base of ImageAdDialogFragment and NativeBannerDialogFragment. It shows a title, a text and the
 * ad; a tap on the ad tells the FineAdListener the ad was loaded with (FineADLoader.tellClick),
 * or else the dialog's listener onAdClick, and closes the dialog; the dialog going away tells
 * the dialog's listener onAdDismiss.
 */
package com.fineclouds.fineadsdk.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fineclouds.fineadsdk.FineADLoader;
import com.fineclouds.fineadsdk.entities.FineAdEntity;
import com.fineclouds.fineadsdk.listener.AdDialogListener;

public abstract class LuckTaskAdDialogFragment extends DialogFragment {
    private FineAdEntity adEntity;
    private String title;
    private String content;
    private AdDialogListener listener;

    void init(FineAdEntity adEntity, String title, String content, AdDialogListener listener) {
        this.adEntity = adEntity;
        this.title = title;
        this.content = content;
        this.listener = listener;
    }

    /** The view that shows the ad. */
    abstract View createAdView(Context context, FineAdEntity adEntity);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        layout.addView(titleView);
        TextView contentView = new TextView(context);
        contentView.setText(content);
        layout.addView(contentView);
        View adView = createAdView(context, adEntity);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FineADLoader.tellClick(adEntity)) {
                    listener.onAdClick(adEntity);
                }
                dismiss();
            }
        });
        layout.addView(adView);
        return layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        listener.onAdDismiss(adEntity);
    }
}
