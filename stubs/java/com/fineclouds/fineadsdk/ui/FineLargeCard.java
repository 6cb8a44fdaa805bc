/*
 * Stand-in for the fineclouds ad SDK's large card (the SDK is not served here): a FineIcon drawn
 * as a blue rounded card.
 */
package com.fineclouds.fineadsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class FineLargeCard extends FineIcon {

    public FineLargeCard(Context context) {
        this(context, null);
    }

    public FineLargeCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2196F3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 8 * getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
    }
}
