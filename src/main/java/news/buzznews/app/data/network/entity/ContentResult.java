/*
 * Gson-mapped result for viewed content. The JSON key contentId fills id, and rewardCoin and
 * todayViewCount are read alongside it. All three fields are boxed Integers, so keys missing from
 * the response leave them null and the getters return null. The setters take plain ints.
 */
package news.buzznews.app.data.network.entity;

import com.google.gson.annotations.SerializedName;

public class ContentResult {
    @SerializedName("contentId")
    private Integer id;
    @SerializedName("rewardCoin")
    private Integer rewardCoin;
    @SerializedName("todayViewCount")
    private Integer todayViewCount;

    public Integer getId() {
        return id;
    }

    public Integer getRewardCoin() {
        return rewardCoin;
    }

    public Integer getTodayViewCount() {
        return todayViewCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRewardCoin(int rewardCoin) {
        this.rewardCoin = rewardCoin;
    }

    public void setTodayViewCount(int todayViewCount) {
        this.todayViewCount = todayViewCount;
    }

    @Override
    public String toString() {
        return "ContentResult{" +
                "id=" + id +
                "rewardCoin=" + rewardCoin +
                "todayViewCount=" + todayViewCount +
                '}';
    }
}
