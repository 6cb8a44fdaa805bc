/*
 * Stand-in for Mintegral's banner view (the SDK is not served here): an empty view, as a banner
 * with no campaign is.
 */
package com.mintegral.msdk.out;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MTGBannerView extends View {

    public MTGBannerView(Context context) {
        this(context, null);
    }

    public MTGBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
        // no campaign was loaded, so there is nothing to free
    }
}
