/*
 * Stand-in for the fineclouds ad SDK's helper of type-3 ads (the SDK is not served here): an ad
 * from the SDK's own server, which its id and source name.
 */
package com.fineclouds.fineadsdk;

import android.text.TextUtils;

import com.fineclouds.fineadsdk.entities.FineADInfoVo;
import com.fineclouds.fineadsdk.entities.FineAdEntity;

public class AdType3Helper {

    public static boolean isSameAd(FineAdEntity ad, FineAdEntity other) {
        return TextUtils.equals(ad.id, other.id) && TextUtils.equals(ad.source, other.source);
    }

    public static FineADInfoVo buildInfoVo(boolean isClick, FineAdEntity ad) {
        return new FineADInfoVo(ad.id, ad.eventId, ad.adType, ad.packageName, ad.advertiserName,
                ad.headline, ad.source, isClick);
    }
}
