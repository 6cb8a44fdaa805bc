/*
 * Caches news lists per tab in one process-wide instance keyed by tab id in a SparseArray. Network
 * requests go to the application's server-data object. prependNewsItems grows a tab's list at the
 * front and removeNewsItems drops the whole tab.
 */
package news.buzznews.app.activity.main;

import common.util.log.Logger;

import android.util.SparseArray;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import news.buzznews.app.AppApplication;
import news.buzznews.app.data.network.entity.NewsItem;

public class NewsItemRepositoryImpl implements NewsItemRepository {

    //key 为tab的Index
    private SparseArray<List<NewsItem>> newsItemsByTab = new SparseArray<List<NewsItem>>();

    private static NewsItemRepositoryImpl instance;

    private NewsItemRepositoryImpl() {
        newsItemsByTab.clear();
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls get one instance.
     */
    public synchronized static NewsItemRepositoryImpl getInstance() {
        if (instance == null) {
            instance = new NewsItemRepositoryImpl();
        }
        return instance;
    }

    @Override
    public List<NewsItem> getNewsItems(int tabId) {
        // Returns null for a tab with no cache, and otherwise the stored list itself.
        return newsItemsByTab.get(tabId);
    }

    @Override
    public void prependNewsItems(int tabId, List<NewsItem> newsItems) {
        // The tab's list is read, grown and put back while holding the instance lock.
        synchronized (this) {
            Logger.info("tab : " + tabId + " header NewsItem : " + newsItems.size());
            List<NewsItem> existingNewsItems = newsItemsByTab.get(tabId);
            if (existingNewsItems == null) {
                existingNewsItems = new ArrayList<NewsItem>();
            }

            // New items go first and keep their order; cached [5, 6] plus [1, 2] becomes [1, 2, 5,
            // 6].
            existingNewsItems.addAll(0, newsItems);
            newsItemsByTab.put(tabId, existingNewsItems);

            logNewsItemIds(tabId, newsItemsByTab.get(tabId));
        }
    }

    private void logNewsItemIds(int pTabIndex, List<NewsItem> newsItems) {
        StringBuffer sb = new StringBuffer();
        sb.append("tab ");
        sb.append(pTabIndex);
        sb.append(' ');
        for (NewsItem newsItem : newsItems) {
            sb.append(',');
            sb.append(newsItem.getId());
        }
        Logger.info(sb.toString());
    }

    public void clearAll() {
        newsItemsByTab.clear();
    }

    @Override
    public Observable<List<NewsItem>> requestNewsItems(String country, String category, int pageSize) {
        return AppApplication.getInstance().getBuzzNewsServerData().fetchNewsList(country, category);
    }

    @Override
    public void removeNewsItems(int tabId) {
        newsItemsByTab.remove(tabId);
    }
}
