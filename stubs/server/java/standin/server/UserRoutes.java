/*
 * The app backend's part of the server stand-in (the app's ApiService, through DataManager):
 * accounts made or found at sign-in, the account's coins and balance, the new-user gift once,
 * ad events, reward ads and lucky tasks. Every call but login and the ad events names its user in
 * the X-User-Id header; a missing or unknown one is answered 401. Amounts come from
 * data/config.json.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Failure;
import standin.server.StandInServer.Message;

class UserRoutes {

    /** One account; its fields that are not transient are what login answers. */
    static class Account {
        String userId;
        String accountId;
        String locale;
        boolean motivateUser;
        boolean eventPageEnabled;
        String inviteImageSuffix;
        boolean newUserGiftAvailable = true;
        int coins;
        String balance;
        transient List<JsonObject> rewards = new ArrayList<>();
        transient List<JsonObject> offered = new ArrayList<>();
        transient List<JsonObject> clicked = new ArrayList<>();
    }

    final List<JsonObject> adEvents = new ArrayList<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, Account> byUserId = new HashMap<>();
    private final JsonObject config;

    UserRoutes(StandInServer server) throws IOException {
        config = server.data("config.json", JsonObject.class);
        server.route("POST", "/v1/user/login/", this::login);
        server.route("GET", "/v1/user/account/", call -> account(user(call)));
        server.route("POST", "/v1/user/gift/", this::newUserGift);
        server.route("POST", "/v1/ad/events/", this::adEvents);
        server.route("POST", "/v1/ad/reward/", this::rewardAd);
        server.route("POST", "/v1/lucky/task/", this::luckyTask);
        server.route("POST", "/v1/lucky/click/", this::luckyClick);
    }

    private int amount(String name) {
        return config.get(name).getAsInt();
    }

    /** Coins are worth coinsPerUnit to a unit of balance. */
    private void addCoins(Account account, int coins) {
        account.coins += coins;
        account.balance = String.format(Locale.US, "%.2f", account.coins / (double) amount("coinsPerUnit"));
    }

    private Account user(Call call) throws Failure {
        Account account = call.userId == null ? null : byUserId.get(call.userId);
        if (account == null) {
            throw new Failure(401, "unknown user: " + call.userId);
        }
        return account;
    }

    /** Finds the account of the sign-in type and token, or makes it with the locale given. */
    private Object login(Call call) throws Failure {
        String key = call.param("type") + ":" + call.param("token");
        Account account = byToken.get(key);
        if (account == null) {
            account = new Account();
            account.userId = UUID.randomUUID().toString();
            account.accountId = String.valueOf(100001 + byToken.size());
            account.locale = call.params.get("locale");
            account.motivateUser = config.get("motivateUser").getAsBoolean();
            account.eventPageEnabled = config.get("eventPageEnabled").getAsBoolean();
            account.inviteImageSuffix = account.locale;
            addCoins(account, 0);
            byToken.put(key, account);
            byUserId.put(account.userId, account);
        }
        return account;
    }

    private Object account(Account account) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("coins", account.coins);
        answer.put("balance", account.balance);
        answer.put("newUserGiftAvailable", account.newUserGiftAvailable);
        return answer;
    }

    private Object newUserGift(Call call) throws Failure {
        Account account = user(call);
        if (!account.newUserGiftAvailable) {
            throw new Failure(400, "new user gift is given");
        }
        account.newUserGiftAvailable = false;
        addCoins(account, amount("newUserGiftCoins"));
        return new Message(0, "new user gift: " + amount("newUserGiftCoins") + " coins");
    }

    /** Keeps each event of the list with the list's userId (empty while signed out). */
    private Object adEvents(Call call) throws Failure {
        JsonObject list = call.json(JsonObject.class);
        JsonArray events = list.has("adInfoList") ? list.getAsJsonArray("adInfoList") : new JsonArray();
        for (JsonElement event : events) {
            JsonObject kept = event.getAsJsonObject().deepCopy();
            kept.add("userId", list.get("userId"));
            adEvents.add(kept);
        }
        return new Message(0, events.size() + " ad events stored");
    }

    private Object rewardAd(Call call) throws Failure {
        Account account = user(call);
        account.rewards.add(call.json(JsonObject.class));
        addCoins(account, amount("rewardAdCoins"));
        return new Message(0, "reward: " + amount("rewardAdCoins") + " coins");
    }

    /** Offers the first ad sent whose click was not paid yet; with none, no offer. */
    private Object luckyTask(Call call) throws Failure {
        Account account = user(call);
        JsonObject task = call.json(JsonObject.class);
        JsonObject answer = new JsonObject();
        answer.addProperty("clickTask", false);
        for (JsonElement ad : task.has("adList") ? task.getAsJsonArray("adList") : new JsonArray()) {
            if (!account.clicked.contains(ad.getAsJsonObject())) {
                account.offered.add(ad.getAsJsonObject());
                answer.add("luckyOffer", ad);
                answer.addProperty("clickCoins", amount("luckyClickCoins"));
                answer.addProperty("money", amount("luckyMoney"));
                answer.addProperty("clickTask", true);
                break;
            }
        }
        return answer;
    }

    /** Pays the click of an offered ad, once. */
    private Object luckyClick(Call call) throws Failure {
        Account account = user(call);
        JsonObject ad = call.json(JsonObject.class);
        if (!account.offered.contains(ad)) {
            throw new Failure(400, "ad was not offered");
        }
        if (account.clicked.contains(ad)) {
            throw new Failure(400, "click is reward");
        }
        account.clicked.add(ad);
        addCoins(account, amount("luckyClickCoins"));
        return new Message(0, "lucky click: " + amount("luckyClickCoins") + " coins");
    }
}
