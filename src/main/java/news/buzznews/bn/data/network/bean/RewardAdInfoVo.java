package news.buzznews.bn.data.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body reporting a finished reward ad; verifyCode is the digest the caller made of the
 * account id, package name and placement id.
 */
public class RewardAdInfoVo {
    /**
     * Made from the same package and placement that are sent in this body.
     */
    @SerializedName("verifyCode")
    private String verifyCode;
    @SerializedName("placementId")
    private String placementId;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("rewardType")
    private int rewardType;

    public RewardAdInfoVo(String verifyCode, String placementId, String packageName, int rewardType) {
        this.verifyCode = verifyCode;
        this.placementId = placementId;
        this.packageName = packageName;
        this.rewardType = rewardType;
    }

    @Override
    public String toString() {
        // verifyCode stays out of the log line.
        return "RewardAdInfoVo{placementId=" + placementId + ", packageName=" + packageName
                + ", rewardType=" + rewardType + '}';
    }
}
