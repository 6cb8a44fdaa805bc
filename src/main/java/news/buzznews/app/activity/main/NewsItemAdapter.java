/*
 * Adapts a list of news items for a RecyclerView. Each item's news type picks one of three
 * layouts, and each row is bound through NewsItemHolder to a NewsItemView. Every method that
 * changes the list also sends a RecyclerView notification. A full refresh is used except where the
 * change is a plain insertion. EmptyDecoration adds a bottom gap under each data row.
 */
package news.buzznews.app.activity.main;

import common.util.log.Logger;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import news.buzznews.R;
import news.buzznews.app.data.network.entity.NewsItem;
import news.buzznews.app.widget.XRecyclerHelper;

public class NewsItemAdapter extends RecyclerView.Adapter<NewsItemAdapter.NewsItemHolder> {

    /**
     * The adapter owns this list, but getNewsItemList hands it out as is, so edits made through
     * that reference send no notification until delNewsItemsAtPosition or another notifying call
     * runs.
     */
    private List<NewsItem> newsItemList = new ArrayList<>();

    private NewsItemClickListener newsItemListener;
    private View.OnClickListener mHeaderClickListener;

    private boolean isCurrentPage;
    private boolean isDisLabel = false;
    private boolean isDisCity = false;
    private int tabId = 0;

    @NonNull
    @Override
    public NewsItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        Context context = viewGroup.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View view = null;
        // The type comes from getItemViewType, which is the item's news type: -1 inflates c4, 1
        // inflates c3, and any other value inflates c5.
        switch (type) {
            case -1:
                view = layoutInflater.inflate(R.layout.c4, viewGroup, false);
                break;
            case 1:
                view = layoutInflater.inflate(R.layout.c3, viewGroup, false);
                break;
            default:
                view = layoutInflater.inflate(R.layout.c5, viewGroup, false);
                break;
        }
        // The listener is handed over only when a view is created, so calling setNewsItemListener
        // later does not reach views that already exist. Views that are not NewsItemView get no
        // listener.
        if (view instanceof NewsItemView) {
            ((NewsItemView) view).setNewsItemListener(newsItemListener);
        }
        return new NewsItemHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end yields type 0, which falls to the default layout, c5.
        if (newsItemList != null && position < newsItemList.size()) {
            return newsItemList.get(position).getNewsType();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull NewsItemHolder newsItemHolder, int position) {
        NewsItem newsItem = newsItemList.get(position);
        // The flags are read at bind time, so a change made through setIsCurrentPage shows only on
        // rows bound after it.
        newsItemHolder.bindNewsItem(position, newsItem, isCurrentPage, isDisLabel, tabId, isDisCity);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsItemHolder newsItemHolder, int position, @NonNull List<Object> payloads) {
        // RecyclerView's default payload handling calls the two-argument bind, so payloads never
        // give a partial update here.
        super.onBindViewHolder(newsItemHolder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return newsItemList.size();
    }

    public NewsItem getNewsItemAtPosition(int position) {
        // A position at or past the size returns null; a negative position still reaches get and
        // throws.
        if (newsItemList.size() > position) {
            return newsItemList.get(position);
        }
        return null;
    }

    public int getNewsItemRealPosition(int position) {
        return position;
    }

    public void addFooterNewsItems(List<NewsItem> pNewsItem) {
        int oldCount = newsItemList.size();

        newsItemList.addAll(pNewsItem);

        // An empty list gets a full refresh; otherwise only the new tail is announced. For
        // example, 10 items plus 5 gives notifyItemRangeInserted(10, 5). An empty addition to a
        // non-empty list sends no notification.
        if (oldCount == 0) {
            notifyDataSetChanged();
        } else if (oldCount > 0 && pNewsItem.size() > 0) {
            notifyItemRangeInserted(oldCount, pNewsItem.size());
        }
    }

    public void addHeaderNewsItems(List<NewsItem> pHeaderNewsItems) {
        // Null or empty input is ignored; the new items are placed ahead of the existing ones in
        // their given order.
        if (pHeaderNewsItems == null || pHeaderNewsItems.isEmpty()) return;
        newsItemList.addAll(0,pHeaderNewsItems);
        notifyDataSetChanged();
    }

    public void addNewsItemsAtPosition(List<NewsItem> pNewsItem, int[] positions, boolean isDuplicate) {
        // Nothing is inserted while the adapter holds no items.
        if (pNewsItem == null || positions == null || newsItemList.size() == 0) {
            return;
        }

        // Items and positions are paired by index, and any surplus in the longer array is ignored.
        int size = Math.min(pNewsItem.size(), positions.length);

        // Inserts run in order on the growing list, so each position counts the items inserted
        // before it. For example, positions {2, 5} on 10 items put the first item at 2, giving 11
        // items, then the second at 5.
        for (int index = 0; index < size; index++) {
            // A position equal to the size appends; a larger one is skipped silently.
            if (positions[index] <= newsItemList.size()) {
                // With isDuplicate set, a slot already holding a type -1 item is left alone. An
                // append position has no occupant, so it is never checked.
                if (isDuplicate && positions[index] < newsItemList.size()) {
                    NewsItem newsItem = newsItemList.get(positions[index]);
                    if (newsItem.getNewsType() == -1) {
                        // duplicate data.
                        Logger.debug("add adds error! duplicate postion:" + positions[index]);
                        continue;
                    }
                }
                newsItemList.add(positions[index], pNewsItem.get(index));
                notifyItemInserted(positions[index]);
            }
        }
    }

    public void delNewsItemsAtPosition() {
        // Removes nothing; it only redraws every row from the current list.
        notifyDataSetChanged();
    }

    public void removeNewsItem(NewsItem newsItem) {
        // List.remove drops only the first element equal to the argument. The refresh runs even
        // when nothing matched.
        newsItemList.remove(newsItem);
        notifyDataSetChanged();
    }

    public void setIsCurrentPage(boolean isCurrentPage) {
        this.isCurrentPage = isCurrentPage;
    }

    public void setNewsHeaderListener(View.OnClickListener mHeaderClickListener) {
        this.mHeaderClickListener = mHeaderClickListener;
    }

    public void updateNewsItem(NewsItem newsItem) {
        for (int index = 0; index < newsItemList.size(); index++) {
            // Ids are compared with ==, and only the first match is replaced. When no id matches,
            // the list is unchanged but still fully refreshed.
            if (newsItemList.get(index).getId() == newsItem.getId()) {
                newsItemList.set(index, newsItem);
                break;
            }
        }

        notifyDataSetChanged();
    }

    public void clearNewsItems() {
        newsItemList.clear();
        notifyDataSetChanged();
    }

    public void printData(int pTabIndex) {
        // Builds a log line such as "tab 3 ,12,15", with a comma before every id.
        StringBuffer sb = new StringBuffer();
        sb.append("tab ");
        sb.append(pTabIndex);
        sb.append(' ');
        for (NewsItem newsItem : newsItemList) {
            sb.append(',');
            sb.append(newsItem.getId());
        }
        Logger.info(sb.toString());
    }

    public List<NewsItem> getNewsItemList() {
        return newsItemList;
    }

    public void setNewsItemListener(NewsItemClickListener newsItemListener) {
        this.newsItemListener = newsItemListener;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    /**
     * When the item view is not a NewsItemView, newsItemView stays null and every forwarding
     * method below does nothing.
     */
    public static class NewsItemHolder extends RecyclerView.ViewHolder {
        private NewsItemView newsItemView;

        public NewsItemHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView instanceof NewsItemView) {
                newsItemView = (NewsItemView) itemView;
            }
        }

        public void bindNewsItem(int position, NewsItem newsItem, boolean isCurrentPage, boolean isDisLabel, int tabId, boolean isDisCity) {
            if (newsItemView != null) {
                newsItemView.bindNewsItem(position, newsItem, isCurrentPage, isDisLabel, tabId, isDisCity);
            }
        }

        public void onViewAttachedToWindow() {
            if (newsItemView != null) newsItemView.onViewAttachedToWindow();
        }

        public void onViewDetachedFromWindow(boolean isRecyclable) {
            if (newsItemView != null) newsItemView.onViewDetachedFromWindow(isRecyclable);
        }

    }

    /**
     * Adds size pixels below each row with a data position. Rows whose position is negative, such
     * as a removed row reported as NO_POSITION, get no gap.
     */
    public static class EmptyDecoration extends RecyclerView.ItemDecoration {

        /**
         * The constructor always overwrites this default.
         */
        int size = 20;

        public EmptyDecoration(int size) {
            this.size = size;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int dataPosition = 0;
            if (parent instanceof XRecyclerView) {
                dataPosition = XRecyclerHelper.getDataPosition((XRecyclerView) parent, view);
            } else {
                dataPosition = parent.getChildAdapterPosition(view);
            }
            if (dataPosition < 0) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, size);
            }
        }
    }
}
