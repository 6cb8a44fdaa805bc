/*
 * Stand-in for the fineclouds ad SDK's helper of type-8 ads (the SDK is not served here): an
 * app-install offer, which the app's package names.
 */
package com.fineclouds.fineadsdk;

import android.text.TextUtils;

import com.fineclouds.fineadsdk.entities.FineADInfoVo;
import com.fineclouds.fineadsdk.entities.FineAdEntity;

public class AdType8Helper {

    public static boolean isSameAd(FineAdEntity ad, FineAdEntity other) {
        return TextUtils.equals(ad.packageName, other.packageName);
    }

    public static FineADInfoVo buildInfoVo(boolean isClick, FineAdEntity ad) {
        return new FineADInfoVo(ad.id, ad.eventId, ad.adType, ad.packageName, ad.advertiserName,
                ad.headline, ad.source, isClick);
    }
}
