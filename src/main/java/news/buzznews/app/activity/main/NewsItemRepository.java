/*
 * Contract for fetching news from the server and for caching a list per tab index, where newer
 * items are placed ahead of the cached ones.
 */
package news.buzznews.app.activity.main;

import io.reactivex.Observable;

import java.util.List;

import news.buzznews.app.data.network.entity.NewsItem;

public interface NewsItemRepository {

    Observable<List<NewsItem>> requestNewsItems(String country, String category, int pageSize);

    List<NewsItem> getNewsItems(int tabIndex);

    void prependNewsItems(int tabIndex, List<NewsItem> newsItems);

    void removeNewsItems(int tabIndex);
}
