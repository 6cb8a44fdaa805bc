/*
 * Stand-in for the fineclouds ad SDK's helper of type-2 ads (the SDK is not served here): a
 * network's native ad, which its advertiser and headline name.
 */
package com.fineclouds.fineadsdk;

import android.text.TextUtils;

import com.fineclouds.fineadsdk.entities.FineADInfoVo;
import com.fineclouds.fineadsdk.entities.FineAdEntity;

public class AdType2Helper {

    public static boolean isSameAd(FineAdEntity ad, FineAdEntity other) {
        return TextUtils.equals(ad.advertiserName, other.advertiserName)
                && TextUtils.equals(ad.headline, other.headline);
    }

    public static FineADInfoVo buildInfoVo(boolean isClick, FineAdEntity ad) {
        return new FineADInfoVo(ad.id, ad.eventId, ad.adType, ad.packageName, ad.advertiserName,
                ad.headline, ad.source, isClick);
    }
}
