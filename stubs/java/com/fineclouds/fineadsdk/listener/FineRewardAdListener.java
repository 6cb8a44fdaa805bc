/*
 * Stand-in for the fineclouds ad SDK's listener of rewarded and interstitial ads (the SDK is not
 * served here): an ad listener that also hears the ad's playback.
 */
package com.fineclouds.fineadsdk.listener;

public interface FineRewardAdListener extends FineAdListener {
    void onInterstitialDisplayed();

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();

    void onInterstitialDismissed();
}
