/*
 * Stand-in for the fineclouds ad SDK's delegate (the SDK is not served here): what the app lends
 * the SDK. The stand-in's views load ad images through loadImage.
 */
package com.fineclouds.fineadsdk.callback;

import android.content.Context;
import android.widget.ImageView;

public interface AdDelegate {
    void loadImage(ImageView imageView, String imageUrl);

    String getDeviceId(Context context);

    String getUserAgent(Context context);

    String getBaseUrl();

    String getExtra(Context context);
}
