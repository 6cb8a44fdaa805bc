/*
 * Gson-mapped result for a news item: its id, the coins rewarded, today's news count and the daily
 * maximum. All four fields are primitive ints, so keys missing from the JSON read as 0 rather than
 * null. Getters and setters just read and write the fields.
 */
package news.buzznews.app.data.network.entity;

import com.google.gson.annotations.SerializedName;

public class NewsResult {
    @SerializedName("newsId")
    private int newsId;

    @SerializedName("rewardCoin")
    private int rewardCoin;

    @SerializedName("todayNewsCount")
    private int todayNewsCount;

    @SerializedName("newsDayMax")
    private int newsDayMax;

    public int getNewsDayMax() {
        return newsDayMax;
    }

    public int getNewsId() {
        return newsId;
    }

    public int getRewardCoin() {
        return rewardCoin;
    }

    public int getTodayNewsCount() {
        return todayNewsCount;
    }

    public void setNewsDayMax(int newsDayMax) {
        this.newsDayMax = newsDayMax;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public void setRewardCoin(int rewardCoin) {
        this.rewardCoin = rewardCoin;
    }

    public void setTodayNewsCount(int todayNewsCount) {
        this.todayNewsCount = todayNewsCount;
    }

    @Override
    public String toString() {
        return "QuestionResult{" +
                "questionId=" + newsId +
                ", rewardCoin=" + rewardCoin +
                ", todayNewsCount=" + todayNewsCount +
                ", newsDayMax=" + newsDayMax +
                '}';
    }
}
