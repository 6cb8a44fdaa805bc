/*
 * What a news row view must provide: binding an item with its display flags, taking a click
 * listener and reacting to attach and detach.
 */
package news.buzznews.app.activity.main;

import news.buzznews.app.data.network.entity.NewsItem;

public interface NewsItemView {

    void bindNewsItem(int position, NewsItem newsItem, boolean isCurrentPage, boolean isDisLabel, int tabId, boolean isDisCity);

    void setNewsItemListener(NewsItemClickListener newsItemListener);

    void onViewAttachedToWindow();

    void onViewDetachedFromWindow(boolean isRecyclable);
}
