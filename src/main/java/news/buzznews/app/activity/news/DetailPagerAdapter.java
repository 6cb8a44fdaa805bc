/*
 * Backs the card stack with a list of NewsItem. getItemViewType returns the news type for every
 * position inside the list and the default type otherwise; onCreateViewHolder turns the news type
 * into a NewsViewHolder and other types into ad holders that set an ad id from AdConfig. Items are
 * appended, prepended, inserted or removed with a matching notify call, so the layout manager can
 * update the affected range. NewsViewHolder passes bind, release, load and result calls through to
 * the NewsDetailView inside its layout.
 */
package news.buzznews.app.activity.news;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fineclouds.fineadsdk.ui.NativeBannerCardLayout;

import java.util.ArrayList;
import java.util.List;

import news.buzznews.R;
import news.buzznews.app.data.network.entity.NewsItem;
import news.buzznews.app.data.network.entity.NewsResult;
import news.buzznews.bn.ads.AdConfig;

public class DetailPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. getItemViewType returns only CONTENT_TYPE_NEWS or CONTENT_TYPE_DEFAULT;
     * onCreateViewHolder also handles CONTENT_TYPE_RESULT.
     */
    public static final int CONTENT_TYPE_DEFAULT = -2;
    public final static int CONTENT_TYPE_RESULT = -3;
    public final static int CONTENT_TYPE_NEWS = 101;
    public final static int CONTENT_TYPE_AD = -1;

    private List<NewsItem> newsItems = new ArrayList<>();

    /**
     * Passed to each bind. setShowReward changes only cards bound afterwards, since it triggers no
     * notify.
     */
    private boolean showReward;

    public DetailPagerAdapter(boolean showReward) {
        this.showReward = showReward;
    }

    public void addFooterNews(List<NewsItem> newsItems) {
        int oldCount = this.newsItems.size();
        this.newsItems.addAll(newsItems);

        // From empty the whole list is redrawn; otherwise the new tail range is marked inserted.
        if (oldCount == 0) {
            notifyDataSetChanged();
        } else if (oldCount > 0 && newsItems.size() > 0) {
            notifyItemRangeInserted(oldCount, newsItems.size());
        }
    }
    
    public void addHeaderNews(List<NewsItem> newsItems) {
        if (newsItems == null || newsItems.isEmpty()) {
            return;
        }
        this.newsItems.addAll(0, newsItems);
        // Every existing position shifts, so the whole list is refreshed instead of a range.
        notifyDataSetChanged();
    }

    /**
     * Returns 0 when the list is empty; the fragment uses that value as its current id.
     */
    public int getFirstNewsId() {
        if (newsItems != null && newsItems.size() > 0) {
            return newsItems.get(0).getId();
        }

        return 0;
    }

    @Override
    public int getItemCount() {
        return newsItems == null ? 0 : newsItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (newsItems != null && position < newsItems.size()) {
            return CONTENT_TYPE_NEWS;
        }
        
        return CONTENT_TYPE_DEFAULT;
    }
    
    public boolean insertNewsItem(int pos, NewsItem item) {
        // pos equal to size appends; a larger pos is rejected with false and nothing changes.
        if (pos <= this.newsItems.size()) {
            newsItems.add(pos, item);
            notifyItemInserted(pos);
            return true;
        }
        
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item is read before the holder type is checked; only news holders use it.
        NewsItem newsItem = newsItems.get(position);

        if (holder instanceof NewsViewHolder) {
            NewsViewHolder nivh = (NewsViewHolder) holder;

            nivh.bindNews(newsItem, showReward, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder retHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // CONTENT_TYPE_RESULT inflates one ad layout; every type other than news falls to default
        // and inflates another.
        switch (viewType) {
            case CONTENT_TYPE_RESULT: {
                @SuppressLint("InflateParams") View adView = inflater.inflate(R.layout.c1,
                        parent, false);
                retHolder = new AdViewHolder(adView);
            }
            break;
            case CONTENT_TYPE_NEWS: {
                @SuppressLint("InflateParams") View contentView = inflater.inflate(R.layout.bz,
                            parent, false);
                retHolder = new NewsViewHolder(contentView);
            }
            break;
            default: {
                @SuppressLint("InflateParams") View adView = inflater.inflate(R.layout.c0,
                        parent, false);
                retHolder = new AdViewHolder(adView);
            }
            break;
        }

        return retHolder;
    }

    public void removeNewsItem(int pos) {
        // Positions at or past the end are ignored, with no notification.
        if (newsItems != null && pos < newsItems.size()) {
            newsItems.remove(pos);

            notifyItemRemoved(pos);
        }
    }

    public void setShowReward(boolean reward) {
        this.showReward = reward;
    }

    class AdViewHolder extends RecyclerView.ViewHolder {

        public AdViewHolder(View v) {
            super(v);
            // The ad id is applied once, when the holder is created; layouts without the banner
            // view skip it.
            String adId = AdConfig.getAdId();

            NativeBannerCardLayout nativeBannerCardLayout = v.findViewById(R.id.d1);
            if (nativeBannerCardLayout != null) {
                nativeBannerCardLayout.setFineAdId(adId);
            }
        }
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {

        private NewsDetailView newsItemView;

        public NewsViewHolder(View v) {
            super(v);

            newsItemView = (NewsDetailView) v.findViewById(R.id.hg);
        }

        public void bindNews(NewsItem newsItem, boolean showReward, int pos) {
            newsItemView.bindNewsItem(newsItem, showReward, pos);
        }

        /**
         * Called by the fragment when this card is swiped out; it tears down the inner news view.
         */
        public void release() {
            newsItemView.onDestroy();
        }

        /**
         * Tells the inner view it is now visible, with the id of the card now on top.
         */
        public void loadNewsId(int newsId) {
            newsItemView.onVisibleChange(newsId);
        }

        /**
         * Passes the fragment's current id and the view result to the inner view for display.
         */
        public void showResult(int newsId, NewsResult result) {
            newsItemView.showReward(newsId, result);
        }

        public int getNewsId() {
            return newsItemView.getNewsId();
        }
    }
}
