/*
 * Callback that receives the adapter position and item of a tapped news card.
 */
package news.buzznews.app.activity.main;

import news.buzznews.app.data.network.entity.NewsItem;

public interface NewsItemClickListener {
    void onNewsItemClick(int position, NewsItem newsItem);
}
