/*
 * Receives the presenter's output: the news list, or null on error; the end-of-list signal; a view
 * result; and a view-report failure.
 */
package news.buzznews.app.activity.news;

import java.util.List;

import news.buzznews.app.data.network.entity.NewsItem;
import news.buzznews.app.data.network.entity.NewsResult;
import news.buzznews.bn.base.BaseView;

public interface NewsView extends BaseView {

	void putNewsItems(List<NewsItem> newsItemList);

	void showNewsFinish(); //news list is finish

	void putNewsItemResult(NewsResult newsResult);

	void showPostNewsItemResultError();

}
