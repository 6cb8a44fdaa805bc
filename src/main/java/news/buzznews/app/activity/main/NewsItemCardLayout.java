/*
 * Shows one news item as a clickable card with a title, an optional author and a cover image
 * loaded from its URL. The card fills itself with layout c2, finds its child views once inflation
 * ends, and is bound through NewsItemView. A click reports the last bound position and item to the
 * listener.
 */
package news.buzznews.app.activity.main;

import common.util.log.Logger;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import news.buzznews.R;
import news.buzznews.app.data.network.entity.NewsItem;
import news.buzznews.bn.glide.ImageLoader;

public class NewsItemCardLayout extends FrameLayout implements View.OnClickListener, NewsItemView {

    private NewsItem newsItem;
    private NewsItemClickListener newsItemListener;
    private ImageView coverImage;
    private TextView titleView;
    private TextView authorView;

    /**
     * Stays -1 until the first bind.
     */
    private int position = -1;

    public NewsItemCardLayout(@NonNull Context context) {
        this(context, null);
    }

    public NewsItemCardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsItemCardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        // Clears any children, then inflates c2 straight into this frame.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.c2, this, true);
    }

    @Override
    public void onClick(View v) {
        if (newsItemListener != null) {
            newsItemListener.onNewsItemClick(position, newsItem);
        }
    }

    /**
     * The child lookups happen only when the card itself is inflated from XML; a card built in
     * code keeps null fields and cannot bind.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverImage = findViewById(R.id.hj);
        titleView = findViewById(R.id.hr);
        authorView = findViewById(R.id.hf);
        setOnClickListener(this);
    }

    /**
     * Attach and detach need no work for this card.
     */
    @Override
    public void onViewAttachedToWindow() {

    }

    @Override
    public void onViewDetachedFromWindow(boolean isRecyclable) {

    }

    @Override
    public void bindNewsItem(int position, NewsItem newsItem, boolean isCurrentPage, boolean isDisLabel, int tabId, boolean isDisCity) {
        Logger.debug("bindNewsItem, newsItem:" + newsItem + ", position:" + position);
        // Rebinding the same item is skipped; only its position is taken. A fresh copy of the item
        // is bound again.
        if (this.newsItem == newsItem) {
            Logger.debug("bindNewsItem ignore same bind, position:" + position);
            this.position = position;
            return;
        }
        titleView.setText(newsItem.getTitle());
        if (!TextUtils.isEmpty(newsItem.getAuthor())) {
            authorView.setText(newsItem.getAuthor());
            authorView.setVisibility(VISIBLE);
        } else {
            authorView.setVisibility(GONE);
        }
        // The old cover is cleared first so a recycled card never shows the previous item's image;
        // with no URL it stays empty.
        coverImage.setImageDrawable(null);
        if (!TextUtils.isEmpty(newsItem.getImageUrl())) {
            ImageLoader.load(coverImage.getContext(), coverImage, newsItem.getImageUrl(), new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadSuccess(String url, Object drawable) {
                    Logger.debug("properMediaPreview loadSucessed");
                }

                @Override
                public void onLoadFailed(String url) {
                    Logger.info("loadFail");
                }
            }, R.color.da);
        }
        // Saved last, so only a completed bind sets the reference that the same-instance check
        // tests.
        this.newsItem = newsItem;
        this.position = position;
    }

    @Override
    public void setNewsItemListener(NewsItemClickListener newsItemListener) {
        this.newsItemListener = newsItemListener;
    }

}
