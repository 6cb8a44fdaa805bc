/*
 * Keeps the feed's ContentItem list and shows each item on a card inflated from by_card, whose
 * root must implement VideoItemLayout. The fragment sets the listener and the current-page flag,
 * then pushes pages with addHeaderContentItems or addFooterContentItems. Each bind hands the card
 * its position, its first and has-more flags, the page count and the flag as they stand at that
 * moment.
 */
package news.buzznews.app.activity.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import news.buzznews.R;
import news.buzznews.app.data.network.entity.ContentItem;

/**
 * RecyclerView adapter of the content feed: every item is shown on an ImageItemCardLayout card,
 * and position equals list index.
 */
public class ContentItemAdapter extends RecyclerView.Adapter<ContentItemAdapter.ContentItemHolder> {

    private List<ContentItem> contentItemList = new ArrayList<>();

    private VideoItemListener videoItemListener;

    /**
     * Read only at bind time; setIsCurrentPage sends no notification, so cards already bound keep
     * the value they were given.
     */
    private boolean isCurrentPage;
    private final int pageCount;

    public ContentItemAdapter(int pageCount) {
        this.pageCount = pageCount;
    }

    @NonNull
    @Override
    public ContentItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.by_card, viewGroup, false);
        // The listener must be set before rows are created to reach them.
        ((VideoItemLayout) view).bindVideoItemListener(videoItemListener);
        return new ContentItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentItemHolder holder, int i) {
        // hasMore is false only for the last index: with 3 items, positions 0 and 1 get true and
        // position 2 gets false.
        holder.bindVideoItem(i, contentItemList.get(i), i == 0, i < contentItemList.size() - 1,
                pageCount, isCurrentPage);
    }

    @Override
    public int getItemCount() {
        return contentItemList.size();
    }

    /**
     * Returns the live list, not a copy; a caller that changes it must notify the adapter itself.
     */
    public List<ContentItem> getContentItemList() {
        return contentItemList;
    }

    /**
     * A first fill refreshes everything; later appends notify only the new range.
     */
    public void addFooterContentItems(List<ContentItem> contentItems) {
        // Example: 5 items plus 3 new gives notifyItemRangeInserted(5, 3). An empty batch on a
        // non-empty list sends no notice. The list passed in must not be null.
        int oldCount = contentItemList.size();
        contentItemList.addAll(contentItems);
        if (oldCount == 0) {
            notifyDataSetChanged();
        } else if (contentItems.size() > 0) {
            notifyItemRangeInserted(oldCount, contentItems.size());
        }
    }

    /**
     * Prepending shifts every existing position, so the whole list is refreshed.
     */
    public void addHeaderContentItems(List<ContentItem> contentItems) {
        contentItemList.addAll(0, contentItems);
        notifyDataSetChanged();
    }

    public void setIsCurrentPage(boolean isCurrentPage) {
        this.isCurrentPage = isCurrentPage;
    }

    public void setVideoItemListener(VideoItemListener videoItemListener) {
        this.videoItemListener = videoItemListener;
    }

    public static class ContentItemHolder extends RecyclerView.ViewHolder {
        private final VideoItemLayout videoItemLayout;

        public ContentItemHolder(@NonNull View itemView) {
            super(itemView);
            videoItemLayout = (VideoItemLayout) itemView;
        }

        public void bindVideoItem(int position, ContentItem contentItem, boolean isFirst,
                                  boolean hasMore, int pageCount, boolean pageSelected) {
            videoItemLayout.bindVideoItem(position, contentItem, isFirst, hasMore, pageCount, pageSelected);
        }
    }
}
