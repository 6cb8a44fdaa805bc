/*
 * Screen side of a news list: it reports the tab, page size and shown items, and receives pulled
 * items with their count and load outcomes.
 */
package news.buzznews.app.activity.main;

import java.util.List;

import news.buzznews.app.bean.HomeTab;
import news.buzznews.app.data.network.entity.NewsItem;
import news.buzznews.bn.base.BaseView;

public interface NewsListView extends BaseView {

    int getPageCount();

    void putPullDownNewsItems(List<NewsItem> newsItems, int realAddCount);

    void putPullUpNewsItems(List<NewsItem> newsItems, int realAddCount);

    HomeTab getCurrentHomeTab();

    void showLoadError();

    void showLoadResult();

    /**
     * 返回当前显示的news
     *
     * @return
     */
    List<NewsItem> getShowNewsList();

}
