package news.buzznews.bn.data.network.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson body asking for a lucky task: the ads on hand, one of which the backend offers.
 */
public class LuckyTaskVo {
    /**
     * Gson by default leaves a null list out of the body; an empty list is sent as [].
     */
    @SerializedName("adList")
    private List<LuckyItemInfo> adList;

    public LuckyTaskVo(List<LuckyItemInfo> adList) {
        this.adList = adList;
    }

    /**
     * One ad, by the same keys as the ad SDK's FineADInfoVo, so an offer comes back comparable.
     */
    public static class LuckyItemInfo {
        /**
         * The keys match FineADInfoVo's so that the backend's offer can be matched to an ad on
         * hand.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("packageName")
        private String packageName;
        @SerializedName("advertiserName")
        private String advertiserName;
        @SerializedName("adHeadline")
        private String adHeadline;
        @SerializedName("source")
        private String source;

        public LuckyItemInfo(String id, String packageName, String advertiserName, String adHeadline, String source) {
            this.id = id;
            this.packageName = packageName;
            this.advertiserName = advertiserName;
            this.adHeadline = adHeadline;
            this.source = source;
        }

        @Override
        public String toString() {
            // The headline and advertiser stay out of the log line.
            return "LuckyItemInfo{id=" + id + ", packageName=" + packageName + ", source=" + source + '}';
        }
    }
}
