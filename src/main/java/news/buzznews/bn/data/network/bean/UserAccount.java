package news.buzznews.bn.data.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson entity of the signed-in user's account: coins, the balance they are worth, and whether
 * the new-user gift can still be had.
 */
public class UserAccount {
    @SerializedName("coins")
    private int coins;
    /**
     * Kept as the text the backend sends, not as a number.
     */
    @SerializedName("balance")
    private String balance;
    /**
     * False when the key is missing.
     */
    @SerializedName("newUserGiftAvailable")
    private boolean newUserGiftAvailable;

    public int getCoins() {
        return coins;
    }

    public String getBalance() {
        return balance;
    }

    public boolean isNewUserGiftAvailable() {
        return newUserGiftAvailable;
    }

    @Override
    public String toString() {
        return "UserAccount{coins=" + coins + ", balance=" + balance
                + ", newUserGiftAvailable=" + newUserGiftAvailable + '}';
    }
}
