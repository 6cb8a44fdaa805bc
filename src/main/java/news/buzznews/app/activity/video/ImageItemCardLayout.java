/*
 * Image variant of the content card. onFinishInflate inflates the ViewStub that holds the image
 * view. bindMediaView loads the item's preview url, already resolved by the base bind, into that
 * view with a placeholder colour, and sets finishLoad on success.
 */
package news.buzznews.app.activity.video;

import common.util.log.Logger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.ImageView;

import news.buzznews.R;
import news.buzznews.bn.glide.ImageLoader;

public class ImageItemCardLayout extends ContentItemCardLayout {

	ImageView mediaView;
	boolean finishLoad = false;
	boolean show = false;

	public ImageItemCardLayout(Context context) {
		super(context);
	}

	public ImageItemCardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageItemCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void bindMediaView() {

		if (contentItem == null) {
			return;
		}

		ImageLoader.load(getContext(), mediaView, contentItem.getMediaPreviewUrl(), new ImageLoader.ImageLoadListener() {
			@Override
			public void onLoadFailed(String url) {
				Logger.log("loadFail");
			}

			@Override
			public void onLoadSuccess(String url, Object resource) {
				Logger.info("properMediaPreview loadSucessed");
				finishLoad = true;
			}
		}, R.color.da);
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after the base class has looked up mediaGroup. A ViewStub can be inflated only
		// once, and the returned view takes the stub's place in the layout.
		mediaView = (ImageView) ((ViewStub) findViewById(R.id.gc)).inflate();
	}

	@Override
	public String toString() {
		return "ImageItemCardLayout :"+contentItem;
	}
}
