package news.buzznews.bn.data.network.bean;

import com.fineclouds.fineadsdk.entities.FineADInfoVo;
import com.google.gson.annotations.SerializedName;

/**
 * Gson answer to a lucky task request. luckyOffer is one of the ads sent (null when none can be
 * offered), money what opening it wins, and clickCoins what its click earns; clickTask tells
 * whether the task is paid on the click.
 */
public class LuckyTask {
    /**
     * Null when no ad can be offered; callers check before using it.
     */
    @SerializedName("luckyOffer")
    public FineADInfoVo luckyOffer;
    @SerializedName("clickCoins")
    public int clickCoins;
    @SerializedName("money")
    public int money;
    /**
     * A missing key leaves Java's defaults: false here, and 0 for the ints.
     */
    @SerializedName("clickTask")
    private boolean clickTask;

    public boolean getClickTask() {
        return clickTask;
    }

    @Override
    public String toString() {
        return "LuckyTask{luckyOffer=" + luckyOffer + ", clickCoins=" + clickCoins + ", money=" + money
                + ", clickTask=" + clickTask + '}';
    }
}
