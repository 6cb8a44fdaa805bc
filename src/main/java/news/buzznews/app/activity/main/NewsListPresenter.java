/*
 * Presenter driving a news list: pullDown loads fresher items and pullUp loads more.
 */
package news.buzznews.app.activity.main;

import news.buzznews.bn.base.BasePresenter;

public interface NewsListPresenter extends BasePresenter {
    void pullDown();

    void pullUp();
}
