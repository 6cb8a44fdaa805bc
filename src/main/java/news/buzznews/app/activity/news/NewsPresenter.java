package news.buzznews.app.activity.news;

import news.buzznews.bn.base.BasePresenter;

public interface NewsPresenter extends BasePresenter {

	/**
	 * An empty category is sent as "all".
	 */
	void requestNewsItems(String category);

	void postNewsView(int newsId);

}
