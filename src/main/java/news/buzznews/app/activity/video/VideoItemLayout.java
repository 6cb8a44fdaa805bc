package news.buzznews.app.activity.video;

import news.buzznews.app.data.network.entity.ContentItem;

/**
 * Card contract that the content adapter drives when binding, and the list on attach or detach.
 */
public interface VideoItemLayout {

    /**
     * Called by the list when the card enters the window.
     */
    void onViewAttachedToWindow();

    /**
     * VideoFragment passes true for every card it hears of.
     */
    void onViewDetachedFromWindow(boolean curChild);

    /**
     * isFirst: the card is the first of the list; hasMore: cards follow it; pageSelected: the
     * feed is the page the user sees.
     */
    void bindVideoItem(int position, ContentItem contentItem, boolean isFirst, boolean hasMore,
                       int pageCount, boolean pageSelected);

    /**
     * Called once per card, when the adapter creates it and before any bind.
     */
    void bindVideoItemListener(VideoItemListener videoItemListener);
}
