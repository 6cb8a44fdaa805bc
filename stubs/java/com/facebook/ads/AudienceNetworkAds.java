/*
 * Stand-in for Facebook Audience Network's start-up (the SDK is not served here): initialize()
 * marks the network started and tells the listener on the main thread, as the SDK does once it
 * is up. It contacts nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static synchronized boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        private final String message;

        InitResult(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class InitSettingsBuilder {
        private InitListener initListener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            initListener = listener;
            return this;
        }

        public void initialize() {
            synchronized (AudienceNetworkAds.class) {
                // Set at once here, unlike the SDK, which is initialized only after its start-up
                // succeeds.
                initialized = true;
            }
            if (initListener != null) {
                final InitListener listener = initListener;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInitialized(new InitResult("Initialized (stand-in network, no ads)"));
                    }
                });
            }
        }
    }
}
