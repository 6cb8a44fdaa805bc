/*
 * Stand-in for Tencent Sonic's engine config (Sonic is not served here): the default config.
 */
package com.tencent.sonic.sdk;

public class SonicConfig {

    private SonicConfig() {
    }

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
