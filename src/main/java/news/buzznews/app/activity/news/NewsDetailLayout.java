/*
 * Shows one news card. onFinishInflate must run first, because it looks up every child view that
 * the later steps use. bindNewsItem then fills the title, description, author, date and cover
 * image from a NewsItem and arms the progress bar. The card remembers its item, position and
 * visibility flag, and getNewsId, showReward and onVisibleChange compare incoming ids against that
 * item so that only the matching card reacts. Clicks on the action button open the item's url in
 * the web activity, and the ad card reports through onAdShow, which moves the ad container's
 * bottom margin.
 */
package news.buzznews.app.activity.news;

import common.util.log.Logger;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import news.buzznews.R;
import news.buzznews.app.data.network.entity.NewsItem;
import news.buzznews.app.data.network.entity.NewsResult;
import news.buzznews.bn.ads.AdConfig;
import news.buzznews.bn.cpt.web.BuzzNewsWebViewActivity;
import news.buzznews.bn.glide.ImageLoader;
import news.buzznews.bn.util.DensityUtil;
import news.buzznews.bn.widget.BuzzNewsNativeBannerAdCardLayout;
import news.buzznews.bn.widget.RoundProgressBar;

public class NewsDetailLayout extends FrameLayout
		implements View.OnClickListener, NewsDetailView, BuzzNewsNativeBannerAdCardLayout.AdStatusListener {

	private ImageView coverImage;
	private TextView titleText;
	private TextView descriptionText;
	private TextView authorText;
	private TextView dateText;
	private TextView actionButton;
	private RoundProgressBar progressBar;
	private TextView rewardText;

	private BuzzNewsNativeBannerAdCardLayout adCardLayout;
	private View adContainer;
	private View clickArea;

	private NewsItem newsItem;
	/**
	 * The flag of the last bind, stored before its countdown check.
	 */
	private boolean visible = true;
	private int position = -1;
	CountDownTimer countDownTimer;

	public NewsDetailLayout(Context context) {
		this(context, null);
	}

	public NewsDetailLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NewsDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void bindNewsItem(NewsItem newsItem, boolean visible, int position) {
		Logger.info("bindNewsItem, newsItem:" + newsItem+", position:"+position);
		titleText.setText(newsItem.getTitle());
		descriptionText.setText(newsItem.getDescription());

		if (!TextUtils.isEmpty(newsItem.getAuthor())) {
			authorText.setText(newsItem.getAuthor());
			authorText.setVisibility(VISIBLE);
		} else {
			authorText.setVisibility(GONE);
		}

		// Formats as four-digit year, two-digit month and two-digit day with English digits. With
		// no date the text is emptied, so a reused card does not keep the old date.
		if (newsItem.getPublishDate() != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			String dateStr = sdf.format(newsItem.getPublishDate());
			dateText.setText(dateStr);
		} else {
			dateText.setText("");
		}

		// Clears the cover, reward text and progress before the new image loads, so a reused card
		// never shows the previous item's image, reward or progress in the meantime.
		coverImage.setImageDrawable(null);
		rewardText.setText("");
		progressBar.setProgress(0);

		if (!TextUtils.isEmpty(newsItem.getImageUrl())) {
			ImageLoader.load(coverImage.getContext(), coverImage, newsItem.getImageUrl(), new ImageLoader.ImageLoadListener() {
				@Override
				public void onLoadFailed(String url) {
					Logger.log("loadFail");
				}

				@Override
				public void onLoadSuccess(String url, Object resource) {
					Logger.info("properMediaPreview loadSucessed");
				}
			}, R.color.da);
		}

		// This only hides clickArea; nothing in this method makes it visible again for a later
		// bind with visible set to true.
		if (!visible){
			clickArea.setVisibility(INVISIBLE);
		}

		this.visible = visible;

		if (position == 0) {
			startCountDown(5900);
		}

		this.newsItem = newsItem;
		this.position = position;

		String adid = AdConfig.getFineAdId();
		adCardLayout.setFineAdId(adid);
	}

	/**
	 * Returns without change if a timer is already held or the last bind was not visible.
	 * Otherwise it only sets the progress bar's max to the given milliseconds, so 5900 gives a bar
	 * that is full at progress 5900.
	 */
	protected void startCountDown(int countDownMills) {
		if (countDownTimer != null) {
			return;
		}

		if (!visible) {
			return;
		}

		progressBar.setMax(countDownMills);
	}

	@Override
	public int getNewsId() {
		if (newsItem == null) {
			return 0;
		}
		return newsItem.getId();
	}

	@Override
	public void onClick(View view) {
		// Only clicks from the view with id hs, the action button, open the page. clickArea shares
		// this listener, but its clicks match no branch. Opening the page needs a bound newsItem
		// for the url and title.
		if (view.getId() == R.id.hs) {
			BuzzNewsWebViewActivity.startWebActivityShowAds(getContext(), newsItem.getUrl(), newsItem.getTitle(),
				"0");
		}
	}

	@Override
	public void onDestroy() {
		Logger.d("onDestroy");
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		if (coverImage != null) {
			coverImage.setImageDrawable(null);
		}
	}

	/**
	 * Wires both the action button and clickArea to onClick, and the ad card to onAdShow. On large
	 * screens the title may take up to 8 lines and the description up to 10.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		coverImage = findViewById(R.id.hj);
		titleText = findViewById(R.id.hr);
		descriptionText = findViewById(R.id.hp);
		authorText = findViewById(R.id.hf);
		dateText = findViewById(R.id.ho);
		progressBar = findViewById(R.id.e7);
		actionButton = findViewById(R.id.hs);
		actionButton.setOnClickListener(this);
		rewardText = findViewById(R.id.lt);
		adContainer = findViewById(R.id.e1);
		adCardLayout = findViewById(R.id.d1);
		adCardLayout.setAdStatusListener(this);

		if (DensityUtil.isLargeScreen()) {
			titleText.setMaxLines(8);
			descriptionText.setMaxLines(10);
		}

		clickArea = findViewById(R.id.iq);
		clickArea.setOnClickListener(this);
	}


	@Override
	public void showReward(int newsId, NewsResult result) {
		if (newsItem == null) {
			return;
		}
		// Results for other items are ignored, so a card bound to id 7 skips a result for id 8.
		if (newsId != newsItem.getId()){
			return;
		}

		rewardText.setText("+" + result.getRewardCoin());
		// 0xffffff has a zero alpha byte, so this background is fully transparent.
		rewardText.setBackgroundColor(0xffffff);
	}

	@Override
	public void onVisibleChange(int newsId) {
		Logger.d("onVisibleChange, position:" + this.position+", newsItem:"+newsItem);
		if (newsItem == null){
			return;
		}
		// Only the card whose item has this id counts down.
		if (newsId != newsItem.getId()) {
			return;
		}

		Logger.d("onVisibleChange, countDown");
		startCountDown(5900);
	}

	@Override
	public void onAdShow(boolean show) {
		if (adContainer != null) {
			Logger.info("onAdShow, show:" + show);
			// The cast needs the container's layout params to be FrameLayout params.
			// setLayoutParams is what applies the changed margin, which lifts the container 102 dp
			// above the bottom while the ad shows and drops it back to 0 otherwise.
			LayoutParams adLayoutParams = (LayoutParams) adContainer.getLayoutParams();
			if (show) {
				adLayoutParams.bottomMargin = DensityUtil.dp2px(102F);
			} else {
				adLayoutParams.bottomMargin = 0;
			}

			adContainer.setLayoutParams(adLayoutParams);

		}
	}
}
