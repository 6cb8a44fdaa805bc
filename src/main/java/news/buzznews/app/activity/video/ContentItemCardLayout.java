/*
 * Base card for one content item in the video list. The constructor inflates the card layout into
 * itself. bindVideoItem sizes the media area to the screen width, turns relative media urls into
 * full ones, and then calls bindMediaView, which subclasses override to load the media. Binding an
 * equal item again is skipped, and the url rewrite writes back into the bound ContentItem itself.
 */
package news.buzznews.app.activity.video;

import common.util.log.Logger;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import news.buzznews.R;
import news.buzznews.app.AppApplication;
import news.buzznews.app.data.network.entity.ContentItem;
import news.buzznews.app.router.Router;
import news.buzznews.bn.util.DensityUtil;

public class ContentItemCardLayout extends ConstraintLayout implements View.OnClickListener, VideoItemLayout {

	static final int MAX_TIME = 5900;

	protected ContentItem contentItem;
	private Rect posterSize;

	private ViewGroup mediaGroup;

	private VideoItemListener videoItemListener;

	public ContentItemCardLayout(Context context) {
		this(context, null);
	}

	public ContentItemCardLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ContentItemCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initLayout();
	}

	private void initLayout() {
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.by, this, true);
	}

	@Override
	public void onViewAttachedToWindow() {
	}

	@Override
	public void onViewDetachedFromWindow(boolean curChild) {
	}

	private void updateMediaUrl() {
		if (contentItem == null) {
			return;
		}

		boolean routed = false;

		Router router = AppApplication.getInstance().getRouter();
		String mediaUrl = contentItem.getMediaUrl();
		String mediaPreviewUrl = contentItem.getMediaPreviewUrl();

		// relative urls are resolved by the router, or against the default media host; full urls
		// stay as they are
		if (!mediaUrl.startsWith("http") || !mediaPreviewUrl.startsWith("http")) {
			if (router != null) {
				try {
					String routedMediaUrl = router.route(mediaUrl);
					String routedMediaPreviewUrl = router.route(mediaPreviewUrl);

					contentItem.setMediaUrl(routedMediaUrl);
					contentItem.setMediaPreviewUrl(routedMediaPreviewUrl);

					// A router without a usable domain hands the paths back relative.
					routed = !routedMediaUrl.startsWith("/") && !routedMediaPreviewUrl.startsWith("/");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached when there is no router, routing threw, or a routed url is still relative.
			// The fallback works from the original values read above, so it overwrites whatever
			// the router wrote. It prefixes each non-empty url that does not start with http with
			// the default media host, so a path such as videos/a.mp4 becomes the host prefix
			// followed by videos/a.mp4.
			if (!routed) {
				if (!TextUtils.isEmpty(mediaUrl) && !mediaUrl.startsWith("http")) {
					contentItem.setMediaUrl("http://media.mediahost.example/" + mediaUrl);
				}
				if (!TextUtils.isEmpty(mediaPreviewUrl) && !mediaPreviewUrl.startsWith("http")) {
					contentItem.setMediaPreviewUrl("http://media.mediahost.example/" + mediaPreviewUrl);
				}
			}
		}
	}

	@Override
	public void bindVideoItem(int position, ContentItem contentItem,
							  boolean isFirst, boolean hasMore, int pageCount,
							  boolean pageSelected) {

		Logger.info("bindVideoItem, contentItem:" + contentItem + ", position:" + position);

		// Equality uses ContentItem.equals, so rebinding an equal item keeps the current media
		// instead of resizing and reloading.
		if (this.contentItem != null && this.contentItem.equals(contentItem)) {
			Logger.info("bindVideoItem ignore same bind, position:" + position);
			return;
		}

		this.contentItem = contentItem;

		// Order matters here: the size is set first, and the urls are resolved before
		// bindMediaView so that subclasses load the final url.
		resizeMediaGroup();

		updateMediaUrl();

		bindMediaView();

	}

	@Override
	public void bindVideoItemListener(VideoItemListener videoItemListener) {
		this.videoItemListener = videoItemListener;
	}

	public void bindMediaView() {
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mediaGroup = findViewById(R.id.h2);
	}

	/**
	 * Width is always the screen width, and height is capped at that width. On a 1080 px screen, a
	 * 1920x1080 item gives 1080*1080/1920 = 607 px, while any item taller than it is wide gets a
	 * 1080x1080 square. A 0x0 item divides 0 by 0, and the int cast turns the resulting NaN into
	 * 0, so the height is 0. mediaGroup must already have been found in onFinishInflate.
	 */
	public void resizeMediaGroup() {

		if (contentItem == null) {
			return;
		}

		int resizeWidth = DensityUtil.getScreenWidth();

		if (posterSize == null) {
			// posterSize is kept and reused across binds instead of being allocated each time.
			posterSize = new Rect();
		}
		posterSize.set(0, 0, contentItem.getWidth(), contentItem.getHeight());

		int resizeHeight;
		if (contentItem.getHeight() > contentItem.getWidth()) {
			resizeHeight = resizeWidth;
		} else {
			resizeHeight = (int) (DensityUtil.getScreenWidth() * 1.0F * posterSize.height() / posterSize.width());
		}

		ViewGroup.LayoutParams layoutParams = mediaGroup.getLayoutParams();
		layoutParams.width = resizeWidth;
		layoutParams.height = Math.min(resizeHeight, resizeWidth);

		Logger.log("resizeMediaGroup : width :"+ layoutParams.width+"  height :" +layoutParams.height);

		mediaGroup.setLayoutParams(layoutParams);
	}
}
