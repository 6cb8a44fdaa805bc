/*
 * Stand-in for the fineclouds ad SDK's loader (the SDK is not served here). There is no ad
 * network behind it and it makes no network calls: every load answers "no fill" through the
 * listener's onFineAdLoadError, posted to the main thread as a network with no campaign would.
 * An ad it answered with remembers the listener it was loaded with: when the ad is tapped
 * (tellClick), a FineAdListener among them hears onFineAdClick.
 *
 * Tests: FineADLoader.setPlaceholderAds(adId, ads...) hands the loader placeholder ads for an ad
 * id; loads of that id then answer with them (loadAd the one at adIndex, loadAds up to
 * adShowTimes from adIndex on). setPlaceholderAds(adId) with no ads takes them back.
 */
package com.fineclouds.fineadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fineclouds.fineadsdk.callback.NetAdLoaderListener;
import com.fineclouds.fineadsdk.entities.FineAdEntity;
import com.fineclouds.fineadsdk.entities.FineAdError;
import com.fineclouds.fineadsdk.entities.FineAdInfo;
import com.fineclouds.fineadsdk.listener.FineAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FineADLoader {
    private static final Map<String, List<FineAdEntity>> placeholderAds = new HashMap<>();
    private static final Map<FineAdEntity, NetAdLoaderListener> loadedWith = new WeakHashMap<>();

    private final String adId;
    private final int adIndex;
    private final NetAdLoaderListener listener;
    private final int adShowTimes;

    public static synchronized void setPlaceholderAds(String adId, FineAdEntity... ads) {
        if (ads.length == 0) {
            placeholderAds.remove(adId);
        } else {
            placeholderAds.put(adId, new ArrayList<>(Arrays.asList(ads)));
        }
    }

    public static FineAdInfo getAdInfo(FineAdConfig config, String adId) {
        return config.getAdInfoAdvanced(adId);
    }

    /** adIndex is which of the id's ads to start from (0 for the first). */
    public FineADLoader(Context context, String adId, int adIndex, NetAdLoaderListener listener) {
        this(context, adId, adIndex, listener, 1);
    }

    /** adShowTimes is how many ads loadAds asks for. */
    public FineADLoader(Context context, String adId, int adIndex, NetAdLoaderListener listener,
                        int adShowTimes) {
        this.adId = adId;
        this.adIndex = adIndex;
        this.listener = listener;
        this.adShowTimes = adShowTimes;
    }

    /** Asks for one ad; true as the request is sent (the answer comes to the listener). */
    public boolean loadAd() {
        answer(takeAds(1), true);
        return true;
    }

    /** Asks for up to adShowTimes ads; true as the request is sent. */
    public boolean loadAds() {
        answer(takeAds(adShowTimes), false);
        return true;
    }

    /** Posts the ads to the listener, one ad or the list, or no fill when there are none. */
    private void answer(final List<FineAdEntity> ads, final boolean single) {
        post(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    listener.onFineAdLoadError(null, noFill());
                } else if (single) {
                    listener.onFineAdLoadSuccess(ads.get(0));
                } else {
                    listener.onFineAdLoadSuccess(ads);
                }
            }
        });
    }

    private List<FineAdEntity> takeAds(int count) {
        List<FineAdEntity> ads = new ArrayList<>();
        synchronized (FineADLoader.class) {
            List<FineAdEntity> held = placeholderAds.get(adId);
            for (int i = adIndex; held != null && i < held.size() && ads.size() < count; i++) {
                ads.add(held.get(i));
                loadedWith.put(held.get(i), listener);
            }
        }
        return ads;
    }

    /**
     * The ad was tapped: tells the listener it was loaded with, when that is a FineAdListener;
     * false when no such listener heard it.
     */
    public static boolean tellClick(FineAdEntity ad) {
        NetAdLoaderListener listener;
        synchronized (FineADLoader.class) {
            listener = loadedWith.get(ad);
        }
        if (listener instanceof FineAdListener) {
            ((FineAdListener) listener).onFineAdClick(ad);
            return true;
        }
        return false;
    }

    private FineAdError noFill() {
        return new FineAdError(FineAdError.NO_FILL, "No fill for " + adId);
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
