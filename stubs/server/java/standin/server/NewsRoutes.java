/*
 * The news API's part of the server stand-in (the app's NewsApi): the news of a locale and
 * category from data/news/<locale>.json (a map of category to items; "all" lists every
 * category), the reward of a news item read, once per id and up to newsDayMax a day, and the
 * content feed of data/content.json. An imageUrl that starts with "/" is served as a URL on this
 * server.
 */
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Failure;

class NewsRoutes {
    private final Map<String, Map<String, List<JsonObject>>> newsByLocale = new HashMap<>();
    private final Set<Integer> newsIds = new HashSet<>();
    private final Map<Integer, JsonObject> contents = new LinkedHashMap<>();
    private final Set<Integer> rewarded = new HashSet<>();
    private final int newsDayMax;
    private final int newsRewardCoins;
    private LocalDate today = LocalDate.now();
    private int todayNewsCount;

    NewsRoutes(StandInServer server) throws IOException {
        JsonObject config = server.data("config.json", JsonObject.class);
        newsDayMax = config.get("newsDayMax").getAsInt();
        newsRewardCoins = config.get("newsRewardCoins").getAsInt();
        File[] files = server.dataFolder("news").listFiles((dir, name) -> name.endsWith(".json"));
        for (File file : files) {
            Map<String, List<JsonObject>> byCategory = server.data("news/" + file.getName(),
                    new TypeToken<LinkedHashMap<String, List<JsonObject>>>() { }.getType());
            newsByLocale.put(file.getName().replace(".json", ""), byCategory);
            for (List<JsonObject> items : byCategory.values()) {
                for (JsonObject item : items) {
                    newsIds.add(item.get("id").getAsInt());
                }
            }
        }
        List<JsonObject> items = server.data("content.json", new TypeToken<List<JsonObject>>() { }.getType());
        for (JsonObject item : items) {
            contents.put(item.get("id").getAsInt(), item);
        }

        server.route("GET", "/v1/news/", this::newsList);
        server.route("POST", "/v1/news/", this::newsView);
        server.route("GET", "/v1/view-content/ids/", call -> new ArrayList<>(contents.keySet()));
        server.route("GET", "/v1/view-content/", this::contentItems);
    }

    /** Views counted today; a new day starts again from 0. */
    private int todayNewsCount() {
        if (!LocalDate.now().equals(today)) {
            today = LocalDate.now();
            todayNewsCount = 0;
        }
        return todayNewsCount;
    }

    private Object newsList(Call call) throws Failure {
        if (todayNewsCount() >= newsDayMax) {
            throw new Failure(400, "quiz limit: " + newsDayMax + " a day");
        }
        String category = call.param("category");
        Map<String, List<JsonObject>> byCategory = newsByLocale.get(call.params.get("local"));
        List<JsonObject> list = new ArrayList<>();
        if (byCategory != null) {
            for (Map.Entry<String, List<JsonObject>> entry : byCategory.entrySet()) {
                if (category.equals("all") || category.equals(entry.getKey())) {
                    for (JsonObject item : entry.getValue()) {
                        JsonObject copy = item.deepCopy();
                        String image = copy.has("imageUrl") ? copy.get("imageUrl").getAsString() : "";
                        if (image.startsWith("/")) {
                            copy.addProperty("imageUrl", "http://" + call.host + image);
                        }
                        list.add(copy);
                    }
                }
            }
        }
        return list;
    }

    private Object newsView(Call call) throws Failure {
        int newsId;
        try {
            newsId = Integer.parseInt(call.param("news_id"));
        } catch (NumberFormatException e) {
            throw new Failure(400, "news_id is not a number");
        }
        if (!newsIds.contains(newsId)) {
            throw new Failure(404, "no news " + newsId);
        }
        if (rewarded.contains(newsId)) {
            throw new Failure(400, "news_id is reward");
        }
        if (todayNewsCount() >= newsDayMax) {
            throw new Failure(400, "quiz limit: " + newsDayMax + " a day");
        }
        rewarded.add(newsId);
        todayNewsCount++;
        Map<String, Integer> result = new LinkedHashMap<>();
        result.put("newsId", newsId);
        result.put("rewardCoin", newsRewardCoins);
        result.put("todayNewsCount", todayNewsCount);
        result.put("newsDayMax", newsDayMax);
        return result;
    }

    /** The items of the comma-separated ids asked, in that order; unknown ids are left out. */
    private Object contentItems(Call call) throws Failure {
        List<JsonObject> list = new ArrayList<>();
        for (String id : call.param("content_ids").split(",")) {
            try {
                JsonObject item = contents.get(Integer.parseInt(id.trim()));
                if (item != null) {
                    list.add(item);
                }
            } catch (NumberFormatException e) {
                throw new Failure(400, "content_ids: " + id + " is not a number");
            }
        }
        return list;
    }
}
