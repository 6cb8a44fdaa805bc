/*
 * Stand-in for the fineclouds ad SDK's loaded ad (the SDK is not served here). adType tells the
 * kind of ad: 1 an image ad, 2 a network's native ad (named by advertiser and headline), 3 an ad
 * from the SDK's own server (named by its id and source), 8 an app-install offer (named by its
 * package), 10 a native banner. The network's own objects ride along in adHandler and adObject.
 */
package com.fineclouds.fineadsdk.entities;

public class FineAdEntity {
    public int adType;
    /** The impression event the ad server gave this ad; reported back with clicks. */
    public String eventId;
    /** An id the app gives one showing of the ad, handed back to its dialog listener. */
    public String adEventId;
    /** The network's handler that plays the ad (e.g. an MTGRewardVideoHandler). */
    public Object adHandler;
    /** The network's ad object (e.g. a Facebook InterstitialAd). */
    public Object adObject;
    public String id;
    public String packageName;
    public String advertiserName;
    public String headline;
    public String source;
    public String imageUrl;
}
