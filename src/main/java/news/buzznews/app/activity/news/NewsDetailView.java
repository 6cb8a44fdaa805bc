/*
 * Lets the news list drive a card: bind an item, read its id, release it, and route reward and
 * visibility events to it by news id.
 */
package news.buzznews.app.activity.news;

import news.buzznews.app.data.network.entity.NewsItem;
import news.buzznews.app.data.network.entity.NewsResult;

public interface NewsDetailView {
    void bindNewsItem(NewsItem newsItem, boolean visible, int position);

    int getNewsId();

    void onDestroy();

    void showReward(int newsId, NewsResult result);

    void onVisibleChange(int newsId);

}
