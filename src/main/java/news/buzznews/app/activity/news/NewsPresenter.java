package news.buzznews.app.activity.news;

import news.buzznews.bn.base.BasePresenter;

public interface NewsPresenter extends BasePresenter {

	/**
	 * An empty type is sent as "all".
	 */
	void requestNewsItems(String type);

	void postNewsView(int newsId);

}
