package news.buzznews.app.activity.video;

import java.util.List;

import news.buzznews.app.data.network.entity.ContentItem;
import news.buzznews.bn.base.BaseView;

/**
 * View side of the content feed: the presenter reads its page size from it and pushes each page
 * to it. A page with no items comes as a null list with a count of 0.
 */
public interface VideoView extends BaseView {

    /**
     * Number of ids per page; VideoFragment gives 5.
     */
    int getPageCount();

    /**
     * realAddCount is the number shown in the refresh-done text.
     */
    void putPullDownContentItems(List<ContentItem> contentItems, int realAddCount);

    void putPullUpContentItems(List<ContentItem> contentItems, int realAddCount);

    void showLoadError();

    void showLoadResult();
}
