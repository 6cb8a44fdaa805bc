/*
 * Stand-in for the fineclouds ad SDK's ad event entity (the SDK is not served here): one ad
 * impression or click as the app reports it to its backend. Two entries are the same ad when
 * their id, package, advertiser, headline and source match; the event and click state are not
 * part of that.
 */
package com.fineclouds.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class FineADInfoVo {
    @SerializedName("id")
    private String id;
    @SerializedName("eventId")
    private String eventId;
    @SerializedName("adType")
    private int adType;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("advertiserName")
    private String advertiserName;
    @SerializedName("adHeadline")
    private String adHeadline;
    @SerializedName("source")
    private String source;
    @SerializedName("click")
    private Boolean click;

    public FineADInfoVo(String id, String eventId, int adType, String packageName,
                        String advertiserName, String adHeadline, String source, Boolean click) {
        this.id = id;
        this.eventId = eventId;
        this.adType = adType;
        this.packageName = packageName;
        this.advertiserName = advertiserName;
        this.adHeadline = adHeadline;
        this.source = source;
        this.click = click;
    }

    public String getId() {
        return id;
    }

    public String getEventId() {
        return eventId;
    }

    public int getAdType() {
        return adType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdHeadline() {
        return adHeadline;
    }

    public String getSource() {
        return source;
    }

    public Boolean getClick() {
        return click;
    }

    public void setClick(Boolean click) {
        this.click = click;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FineADInfoVo)) {
            return false;
        }
        FineADInfoVo other = (FineADInfoVo) o;
        return Objects.equals(id, other.id) && Objects.equals(packageName, other.packageName)
                && Objects.equals(advertiserName, other.advertiserName)
                && Objects.equals(adHeadline, other.adHeadline) && Objects.equals(source, other.source);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, packageName, advertiserName, adHeadline, source);
    }

    @Override
    public String toString() {
        return "FineADInfoVo{id=" + id + ", eventId=" + eventId + ", adType=" + adType
                + ", packageName=" + packageName + ", source=" + source + ", click=" + click + "}";
    }
}
