/*
 * Stand-in for the fineclouds ad SDK's batch of ad events (the SDK is not served here): the
 * events and the user they belong to, as the app posts them to its backend.
 */
package com.fineclouds.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FineADInfoListVo {
    @SerializedName("adInfoList")
    private List<FineADInfoVo> adInfoList;
    @SerializedName("userId")
    private String userId;

    public FineADInfoListVo(List<FineADInfoVo> adInfoList, String userId) {
        this.adInfoList = adInfoList;
        this.userId = userId;
    }

    public List<FineADInfoVo> getAdInfoList() {
        return adInfoList;
    }

    public String getUserId() {
        return userId;
    }
}
