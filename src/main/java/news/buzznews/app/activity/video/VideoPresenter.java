package news.buzznews.app.activity.video;

import news.buzznews.bn.base.BasePresenter;

/**
 * Presenter of the content feed: start() loads the content ids, refresh() and loadMore() show the
 * next page of them at the top or at the end of the list.
 */
public interface VideoPresenter extends BasePresenter {

    /**
     * Called once by VideoFragment.onAttach, right after the presenter is made.
     */
    void start();

    void refresh();

    void loadMore();
}
