/*
 * Holds the login answer's fields, each filled by Gson from the JSON key named in its
 * SerializedName; a key missing from the answer leaves the field's default of null, false or 0.
 * Three of them (the gift flag, coins and balance) have setters, so they can be changed after
 * parsing.
 */
package news.buzznews.bn.user;

import com.google.gson.annotations.SerializedName;

/**
 * Gson entity of the signed-in user as the backend's login returns it; UserManager keeps it
 * saved and updates coins, balance and the gift's availability from each account refresh.
 */
public class SocialLoginInfo {
    /**
     * The annotation fixes the JSON key, so renaming a field keeps the key it is read from.
     */
    @SerializedName("userId")
    private String userId;
    @SerializedName("accountId")
    private String accountId;
    @SerializedName("locale")
    private String locale;
    @SerializedName("motivateUser")
    private boolean motivateUser;
    @SerializedName("eventPageEnabled")
    private boolean eventPageEnabled;
    @SerializedName("inviteImageSuffix")
    private String inviteImageSuffix;
    /**
     * Only this flag, coins and balance can change after parsing; the other fields change only
     * when a new object is parsed.
     */
    @SerializedName("newUserGiftAvailable")
    private boolean newUserGiftAvailable;
    @SerializedName("coins")
    private int coins;
    /**
     * Kept as the string the backend sends, not parsed into a number.
     */
    @SerializedName("balance")
    private String balance;

    public String getUserId() {
        return userId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getLocale() {
        return locale;
    }

    public boolean isMotivateUser() {
        return motivateUser;
    }

    public boolean isEventPageEnabled() {
        return eventPageEnabled;
    }

    public String getInviteImageSuffix() {
        return inviteImageSuffix;
    }

    public boolean isNewUserGiftAvailable() {
        return newUserGiftAvailable;
    }

    public void setNewUserGiftAvailable(boolean newUserGiftAvailable) {
        this.newUserGiftAvailable = newUserGiftAvailable;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    @Override
    public String toString() {
        // Leaves out accountId, eventPageEnabled, inviteImageSuffix and newUserGiftAvailable.
        return "SocialLoginInfo{userId=" + userId + ", locale=" + locale + ", motivateUser=" + motivateUser
                + ", coins=" + coins + ", balance=" + balance + '}';
    }
}
