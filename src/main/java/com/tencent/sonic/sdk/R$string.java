/*
 * Exposes one integer resource id, for the app name string, as a constant.
 */
package com.tencent.sonic.sdk;

public final class R$string {
    public static final int app_name = 2131689502;

    private R$string() {
    }
}
