/*
 * Shows news items for one tab as a stack of cards in a RecyclerView, where swiping the top card
 * away reveals the next. Items come from the in-memory repository for the tab, starting at the
 * chosen position, or from the presenter when the repository has too few; putNewsItems appends
 * them to the adapter. currentViewId follows the top card: it advances on each swipe-out and is
 * compared with ids from the event bus and from view results so replies for other cards are not
 * applied. Viewed ids collect in viewContentList, which is loaded from shared preferences as JSON
 * in onCreate and written back after results, when the stack empties, and in onDestroy.
 */
package news.buzznews.app.activity.news;

import common.util.log.Logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import news.buzznews.R;
import news.buzznews.app.activity.main.NewsItemRepositoryImpl;
import news.buzznews.app.bean.HomeTab;
import news.buzznews.app.bean.MessageEvent;
import news.buzznews.app.data.network.entity.NewsItem;
import news.buzznews.app.data.network.entity.NewsResult;
import news.buzznews.app.data.network.entity.NewsStatus;
import news.buzznews.bn.base.BaseFragment;
import news.buzznews.bn.util.AppInitializer;
import news.buzznews.bn.util.DensityUtil;
import news.buzznews.bn.util.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailFragment extends BaseFragment implements NewsView,
        DragCallback.DragOutListener {

    public static final int RESULT_REFRESH = -2;
    private static final int TIME_AUTO_NEXT_PAGE = 3000;
    private RecyclerView newsRecyclerView;
    private DetailPagerAdapter detailPagerAdapter;
    private NewsPresenter detailPresenter;
    /**
     * Ids of viewed items as strings; every add checks contains first, so it holds no duplicates.
     * onCreate replaces it with the stored list.
     */
    private List<String> viewContentList = new ArrayList<>();
    int enterMode = 0;

    /**
     * Copied from the daily-max and today-count values of each NewsResult or NewsStatus received.
     */
    int maxCount = 0;
    int viewCount = 0;
    private ProgressBar mLoadingProgress;
    private TextView mToastInfo;
    private TextView mCoinText;
    /**
     * Id of the card on top of the stack; 0 until the first batch arrives, and reset from the
     * adapter after each swipe.
     */
    int currentViewId = 0;
    /**
     * Baseline for rewardCoin; onBackPressed compares the two to decide whether to set a result.
     */
    int rewardCoinStart = 0;

    @Override
    public void resetView() {

    }

    int rewardCoin = 0;
    boolean showReward = true;
    /**
     * Set by showNewsFinish; once true, tapping the message view no longer retries the request.
     */
    boolean hasFinish = false;
    /**
     * Set when the card under a swiped one is an ad holder and the new top id is -100. After that,
     * swipes no longer ask the next card to load, and putNewsItemResult returns after showing the
     * result.
     */
    boolean hasResultPage = false;

    HomeTab homeTab;
    int newsPosition;

    private void setAdIds(String adIds) {

    }

    /**
     * Fields are assigned directly on the new instance; homeTab must be non-null by the time
     * initView runs, because it reads tabIndex and category.
     */
    public static DetailFragment getIns(int enterMode, String adIds, boolean isMotivateUser,
                                        HomeTab homeTab, int newsPosition) {
        DetailFragment df = new DetailFragment();
        df.enterMode = enterMode;
        df.showReward = isMotivateUser;
        df.homeTab = homeTab;
        df.newsPosition = newsPosition;
        df.setAdIds(adIds);

        return df;
    }

    /**
     * Missing or empty prefs make Gson return null, and malformed JSON is caught; both cases end
     * as an empty list. Lists longer than 500 are cut to their last 500 entries.
     */
    public static List<String> getViewContentIds(Context context) {
        List<String> contentIds = null;
        try {
            String dataJson = PrefsHelper.getString(context, "app_prefs", "view_ids", "");
            if (TextUtils.isEmpty(dataJson)) {
                dataJson = "";
            }
            Logger.d("getLocalUser:" + dataJson);
            Gson gson = new Gson();
            contentIds = gson.fromJson(dataJson, new TypeToken<List<String>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (contentIds == null) {
            contentIds = new ArrayList<>();
        } else {
            if (contentIds != null && contentIds.size() > 500) {
                Logger.info("getViewContentIds, old contentIds:" + contentIds.size());

                // keep only the newest 500 ids
                List<String> contentTailIds = new ArrayList<>();
                // Example with 503 ids: i 0 takes index 502, i 499 takes index 3, and each is
                // inserted at the front, so the result is indices 3 to 502 in original order.
                for (int i = 0; i < 500; i++) {
                    contentTailIds.add(0, contentIds.get(contentIds.size() - i - 1));
                }
                contentIds = contentTailIds;
            }
        }

        Logger.d("getViewContentIds, contentIds:" + contentIds.size());
        return contentIds;
    }

    /**
     * Wires the adapter, layout manager and swipe helper, finds the status views, then fills the
     * stack from the repository or a network request.
     */
    private void initView(View contentView) {
        newsRecyclerView = contentView.findViewById(R.id.ii); // this is list view
        detailPagerAdapter = new DetailPagerAdapter(showReward);

        newsRecyclerView.setAdapter(detailPagerAdapter);
        newsRecyclerView.setLayoutManager(new SwipeLayoutManager(2, DensityUtil.dip2px(8)));

        DragCallback callback = new DragCallback();
        // The fragment receives each completed swipe so it can drop the top card and advance
        // currentViewId.
        callback.setDragOutListener(this);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);

        itemTouchHelper.attachToRecyclerView(newsRecyclerView);

        mLoadingProgress = contentView.findViewById(R.id.gz);

        mToastInfo = contentView.findViewById(R.id.kw);
        // The message view doubles as a retry button while the list has not finished.
        mToastInfo.setOnClickListener(v -> {
            if (!hasFinish) { // retry
                if (detailPresenter != null) {
                    detailPresenter.requestNewsItems(homeTab.category);
                }
            }
        });

        mCoinText = contentView.findViewById(R.id.ig);
        mCoinText.setText(String.valueOf(rewardCoin) + " ");

        contentView.findViewById(R.id.id_close).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });

        // Hidden until putNewsItems shows it, and only when showReward is true.
        mCoinText.setVisibility(View.GONE);

        // handleEvent may already have created the presenter; it is reused rather than replaced.
        if (detailPresenter == null) {
            detailPresenter = new NewsPresenterImpl(this, NewsServerDataSource.getInstance());
        }
        Logger.info("initView, homeTab:" + homeTab + ", newsPosition:" + newsPosition);
        List<NewsItem> homeNews = NewsItemRepositoryImpl.getInstance().getNewsItems(homeTab.tabIndex);
        // Example: the repository holds 10 items and newsPosition is 3, so items 3 to 9 become 7
        // cards with the chosen item on top. With 3 items and position 3 the size check fails and
        // the category is requested instead.
        if (homeNews != null && homeNews.size() > newsPosition) {
            List<NewsItem> showNews = homeNews.subList(newsPosition, homeNews.size());
            putNewsItems(showNews);
        } else {
            detailPresenter.requestNewsItems(homeTab.category);
        }
    }

    /**
     * Writes the list back as JSON under the key that getViewContentIds reads; exceptions inside
     * the try are printed, not thrown.
     */
    public static void saveViewContentIds(Context context, List<String> contentIds) {
        Logger.d("saveViewContentIds, contentIds:" + contentIds.size());
        try {
            Gson gson = new Gson();
            String dataJSon = gson.toJson(contentIds);
            Logger.d("saveViewContentIds, dataStr:" + dataJSon);

            PrefsHelper.putString(context, "app_prefs",
                    "view_ids", dataJSon);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread. Only message 24 is handled; its obj is cast to NewsItem.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getMessageId()) {
            case 24: {
                NewsItem newsItem = (NewsItem) event.obj;
                Logger.info("MSG_POST_TIMEOUT, " + newsItem);
                if (detailPresenter == null) {
                    detailPresenter = new NewsPresenterImpl(this,
                            NewsServerDataSource.getInstance());
                }
                // A message for a card other than the top one is only logged. For the top card,
                // the view is posted to the presenter only when showReward is true, but the id is
                // always recorded locally.
                if (newsItem.getId() == currentViewId) {
                    if (showReward) {
                        detailPresenter.postNewsView(newsItem.getId());
                    } else {
                        Logger.e("need login");
                    }

                    String strViewId = String.valueOf(currentViewId);

                    if (!viewContentList.contains(strViewId)) {
                        viewContentList.add(strViewId);
                    }
                } else {
                    Logger.e("not same content timeout!, send:" + newsItem.getId()
                            + " current:" + currentViewId);

                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean isNetWorkEnable() {
        return AppInitializer.isNetworkAvailable(getContext());
    }

    /**
     * Called by the activity before it finishes; result code -100 is set only if coins were earned
     * since rewardCoinStart.
     */
    public void onBackPressed() {
        if (rewardCoin != rewardCoinStart) {
            getActivity().setResult(-100);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Both counters start equal, so Back sets no result unless putNewsItemResult adds coins.
        rewardCoin = 0;
        rewardCoinStart = 0;
        // Loaded before the view exists, so ids recorded during this session append to the stored
        // history.
        viewContentList = getViewContentIds(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.bl, null);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Persists the final viewed list after leaving the event bus, so no further ids are added
        // during the save.
        saveViewContentIds(getContext(), viewContentList);
        if (detailPresenter != null) {
            detailPresenter.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("onResume");
    }


    /**
     * Called once the swipe helper accepts a swipe on the top card. It releases that card's view,
     * removes item 0, makes the new first item current, prepares the card now on top, and records
     * the swiped card's id as viewed.
     */
    @Override
    public void onViewDragOut() {
        // call release of view holder
        RecyclerView.ViewHolder remove = newsRecyclerView.findViewHolderForLayoutPosition(0);

        if (remove instanceof DetailPagerAdapter.NewsViewHolder) {
            Logger.info("onViewDragOut, NewsPagerAdapter.NewsItemHolder");
            ((DetailPagerAdapter.NewsViewHolder) remove).release();
        }

        // Kept so the swiped card can be recorded after currentViewId moves on; getFirstNewsId
        // returns 0 once the adapter is empty.
        int formerViewId = currentViewId;
        detailPagerAdapter.removeNewsItem(0);
        currentViewId = detailPagerAdapter.getFirstNewsId();

        // call viewHolder load news content
        RecyclerView.ViewHolder next = newsRecyclerView.findViewHolderForLayoutPosition(1);

        if (next instanceof DetailPagerAdapter.NewsViewHolder) {
            Logger.info("onViewDragOut, NewsPagerAdapter.NewsItemHolder, hasResultPage:" + hasResultPage);
            if (!hasResultPage) {
                ((DetailPagerAdapter.NewsViewHolder) next).loadNewsId(currentViewId);
            }
        } else if (next instanceof DetailPagerAdapter.AdViewHolder) {
            if (currentViewId == -100) {
                hasResultPage = true;
            }
        }

        Logger.info("onViewDragOut, currentViewId:" + currentViewId + ", previousViewId:" + formerViewId
                + ", count:" + detailPagerAdapter.getItemCount());
        // Only positive ids are recorded, so 0 from an empty stack and negative ids are skipped.
        if (formerViewId > 0) {
            // record last content id
            String strViewId = String.valueOf(formerViewId);

            if (!viewContentList.contains(strViewId)) {
                viewContentList.add(strViewId);
            }
        }

        // The stack is empty: show the end message and save at once instead of waiting for
        // onDestroy.
        if (detailPagerAdapter.getItemCount() == 0) {
            showNewsFinish();

            saveViewContentIds(getContext(), viewContentList);
        }
    }

    /**
     * Handles the reply for a viewed item: updates counts, adds the reward to the coin total,
     * records and saves the item id, then shows the result on the top card only if the reply is
     * for that card.
     */
    @Override
    public void putNewsItemResult(NewsResult newsResult) {
        if (newsResult == null || detailPagerAdapter == null || getContext() == null) {
            return;
        }
        viewCount = newsResult.getTodayNewsCount();
        maxCount = newsResult.getNewsDayMax();

        rewardCoin += newsResult.getRewardCoin();

        mCoinText.setText(String.valueOf(rewardCoin) + " ");

        String strViewId = String.valueOf(newsResult.getNewsId());

        if (!viewContentList.contains(strViewId)) {
            viewContentList.add(strViewId);
        }

        saveViewContentIds(getContext(), viewContentList);

        Logger.info("putNewsItemResult, currentViewId:" + currentViewId + ", " + newsResult);
        if (newsResult.getNewsId() == currentViewId) { // same news quiz id
            RecyclerView.ViewHolder holder = newsRecyclerView.findViewHolderForLayoutPosition(0);

            if (holder instanceof DetailPagerAdapter.NewsViewHolder) {
                DetailPagerAdapter.NewsViewHolder nivh = (DetailPagerAdapter.NewsViewHolder) holder;
                nivh.showResult(currentViewId, newsResult);
                // currentViewId is read back from the top card's view after it shows the result.
                currentViewId = nivh.getNewsId();
            }

            if (!showReward || hasResultPage) {
                return;
            }

            if (detailPagerAdapter != null) {

            }
        } else {
            Logger.e("putNewsItemResult, not same page!");
        }
    }

    /**
     * Appends a batch behind the current cards. A null or empty batch shows an error message and
     * hides the list; otherwise the list is shown and the status views hidden.
     */
    @Override
    public void putNewsItems(List<NewsItem> newsItems) {
        if (getActivity() == null || newsRecyclerView == null) {
            Logger.verbose("putQuizQuestions bad status !");
            return;
        }

        if (newsItems == null || newsItems.isEmpty()) {
            mToastInfo.setText(R.string.quiz_post_choice_error);
            mToastInfo.setVisibility(View.VISIBLE);
            newsRecyclerView.setVisibility(View.GONE);
            mLoadingProgress.setVisibility(View.GONE);
            return;
        }

        Logger.verbose("putQuizQuestions:" + newsItems.size());
        List<NewsItem> localItems = new ArrayList<>();

        // The items are copied into a new list first; the caller may pass a subList view of the
        // repository's list.
        for (NewsItem item : newsItems) {
            localItems.add(item);
        }

        if (localItems.size() == 0) {
            showNewsFinish();
        } else {
            if (showReward) {
                mCoinText.setVisibility(View.VISIBLE);
            }

            mToastInfo.setVisibility(View.GONE);
            mLoadingProgress.setVisibility(View.GONE);
            newsRecyclerView.setVisibility(View.VISIBLE);
            if (showReward && !hasResultPage) {
                if (maxCount > 0) {
                }
            }

            // Only the first batch sets the current id; later batches go behind existing cards and
            // leave it unchanged.
            if (currentViewId == 0) {
                currentViewId = localItems.get(0).getId();
            }

            detailPagerAdapter.addFooterNews(localItems);
        }
    }

    /**
     * A null status or a null daily max is treated as an error and ignored, so the unboxing below
     * never sees null.
     */
    public void putUserNewsStatus(NewsStatus newsStatus) {
        if (newsStatus == null || newsStatus.getNewsDayMax() == null) { // error status
            Logger.info("putUserQuizStatus, empty result! " + newsStatus);
            return;
        }

        maxCount = newsStatus.getNewsDayMax();
        viewCount = newsStatus.getTodayNewsCount();
    }

    /**
     * Posts message 22 on the default event bus with the ad ids string as its payload.
     */
    void sendNextPage(String adIds) {
        MessageEvent event = new MessageEvent("");
        event.setMessageId(22);
        event.setObj(adIds);
        EventBus.getDefault().post(event);
    }

    /**
     * Replaces the list with the network message; the message view then retries on tap because
     * hasFinish is still false.
     */
    @Override
    public void showNetWorkUnable() {
        mToastInfo.setVisibility(View.VISIBLE);
        newsRecyclerView.setVisibility(View.GONE);
        mLoadingProgress.setVisibility(View.GONE);
        mToastInfo.setText(R.string.network_unable);
    }

    /**
     * Also used when a swipe empties the adapter; it sets hasFinish, so the message view stops
     * retrying.
     */
    @Override
    public void showNewsFinish() {
        Logger.info("showQuizFinish");
        mToastInfo.setText(R.string.no_more);
        mToastInfo.setVisibility(View.VISIBLE);
        newsRecyclerView.setVisibility(View.GONE);
        mLoadingProgress.setVisibility(View.GONE);
        hasFinish = true;
    }

    @Override
    public void showPostNewsItemResultError() {
        // The toast is skipped when the fragment has no context.
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.quiz_post_choice_error,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
