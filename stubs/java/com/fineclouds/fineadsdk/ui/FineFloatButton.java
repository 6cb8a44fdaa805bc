/*
 * Stand-in for the fineclouds ad SDK's floating button (the SDK is not served here): a FineIcon
 * drawn as a green disc.
 */
package com.fineclouds.fineadsdk.ui;

import android.content.Context;
import android.util.AttributeSet;

public class FineFloatButton extends FineIcon {

    public FineFloatButton(Context context) {
        this(context, null);
    }

    public FineFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF4CAF50);
    }
}
