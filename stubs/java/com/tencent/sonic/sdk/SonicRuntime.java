/*
 * Stand-in for Tencent Sonic's runtime (Sonic is not served here): what the app gives the engine,
 * starting with its context.
 */
package com.tencent.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {
    private final Context context;

    public SonicRuntime(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
