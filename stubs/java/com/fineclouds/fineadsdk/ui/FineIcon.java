/*
 * Stand-in for the fineclouds ad SDK's icon entry (the SDK is not served here): a view that
 * stands for the SDK's campaign of its cos id. With no campaigns to show, it draws a plain
 * orange disc.
 */
package com.fineclouds.fineadsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FineIcon extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String cosId;

    public FineIcon(Context context) {
        this(context, null);
    }

    public FineIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF9800);
    }

    public void setCosId(String cosId) {
        this.cosId = cosId;
    }

    public String getCosId() {
        return cosId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
