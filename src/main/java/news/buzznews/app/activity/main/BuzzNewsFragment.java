/*
 * Shows one news tab as a pull-to-refresh list and connects the list's gestures to a
 * NewsListPresenter, which calls back into the NewsListView methods below with new items, errors
 * or a final result. Each attach builds a new presenter and releases any older one, and detach
 * releases it. initView builds the list and adapter, and onDestroy takes them down again.
 * Presenter callbacks may arrive after teardown, so the item-putting and status methods first
 * check recyclerView and isAdded. When the page becomes visible, the list scrolls to the top and
 * refreshes, and tapping an item opens the detail screen for that tab and item index.
 */
package news.buzznews.app.activity.main;

import common.util.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import news.buzznews.R;
import news.buzznews.app.activity.news.BuzzNewsDetailActivity;
import news.buzznews.app.bean.HomeTab;
import news.buzznews.app.data.network.entity.NewsItem;
import news.buzznews.app.widget.CustomLinearLayoutManager;
import news.buzznews.app.widget.LoadingHeaderView;
import news.buzznews.app.widget.XRecyclerHelper;
import news.buzznews.bn.base.BaseContentFragment;
import news.buzznews.bn.util.AppInitializer;

/**
 * Acts as the view for the presenter's callbacks and as the adapter's item-click listener, so the
 * presenter and the adapter both report back to this one object.
 */
public class BuzzNewsFragment extends BaseContentFragment implements NewsListView, NewsItemClickListener {

    private LinearLayoutManager linearLayoutManager;
    private XRecyclerView recyclerView;
    private NewsItemAdapter newsItemAdapter;
    private NewsListPresenter newsPresenter;
    private HomeTab homeTab;
    private TextView loadingText;
    private RecyclerView.OnChildAttachStateChangeListener childAttachStateChangeListener;

    /**
     * Read from the host activity's intent in onAttach, defaulting to 0, and only logged in this
     * class.
     */
    private int enterMode = 0;

    public BuzzNewsFragment() {
        Logger.trace();
    }

    /**
     * Stores the tab in two places: in the arguments, so onAttach can restore it after the system
     * rebuilds the fragment with the no-argument constructor, and in the field, so it can be read
     * right away.
     */
    public static BuzzNewsFragment getIns(HomeTab homeTab) {
        BuzzNewsFragment fragment = new BuzzNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("home_tab", homeTab);
        fragment.setArguments(bundle);
        fragment.setHomeTab(homeTab);
        return fragment;
    }

    /**
     * Logs the adapter's data after the delete, using getCurrentHomeTab so a missing tab cannot
     * cause a null dereference here.
     */
    public void delNewsItemsAtPosition() {

        if (newsItemAdapter != null) {
            newsItemAdapter.delNewsItemsAtPosition();
            newsItemAdapter.printData(getCurrentHomeTab().tabIndex);
        } else {
            Logger.info("newsItemAdapter is null");
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bk;
    }

    @Override
    public HomeTab getCurrentHomeTab() {
        // With no tab set, a fallback tab with index -1 is created once and kept;
        // putNewsItemsAtPosition treats index -1 specially.
        if (homeTab == null) {
            homeTab = new HomeTab(-1, "For U", "ForU");
        }
        return homeTab;
    }

    /**
     * Page size reported to the presenter.
     */
    @Override
    public int getPageCount() {
        return 10;
    }

    public int getNewsItemCount() {
        int result = 0;
        if (newsItemAdapter != null) {
            result = newsItemAdapter.getItemCount();
        }
        return result;
    }

    @Override
    public List<NewsItem> getShowNewsList() {
        // Returns null, not an empty list, when called before initView has created the adapter.
        List<NewsItem> list = null;
        if (newsItemAdapter != null) {
            list = newsItemAdapter.getNewsItemList();
        }
        return list;
    }

    /**
     * Visibility is only set when it actually differs from the target state.
     */
    public void hideEmptyView() {
        if (loadingText.getVisibility() != View.GONE) {
            loadingText.setVisibility(View.GONE);
        }
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        // A tap anywhere on the root layout asks the presenter for a pull-down directly, without
        // the network check that the list's own listener performs.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newsPresenter.pullDown();
            }
        });
        loadingText = rootLayout.findViewById(R.id.hk);
        recyclerView = rootLayout.findViewById(R.id.hl);
        // When offline, the footer shows the network-unable text and the refresh header is closed,
        // so neither spinner stays running without a request behind it.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                if (isNetWorkEnable()) {
                    if (newsPresenter != null) {
                        newsPresenter.pullUp();
                    }
                } else {
                    XRecyclerHelper.setFootLoadingDone(recyclerView, getString(R.string.network_unable));
                    showNetWorkUnable();
                }
            }

            @Override
            public void onRefresh() {
                if (isNetWorkEnable()) {
                    if (newsPresenter != null) {
                        newsPresenter.pullDown();
                    }
                } else {
                    recyclerView.refreshComplete();
                    showNetWorkUnable();
                }
            }
        });
        // Forwards attach and detach of each NewsItemView to the view itself, so every item learns
        // when it scrolls into or out of the window.
        childAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (view instanceof NewsItemView) {
                    ((NewsItemView) view).onViewAttachedToWindow();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (view instanceof NewsItemView) {
                    ((NewsItemView) view).onViewDetachedFromWindow(true);
                }
            }
        };
        recyclerView.addOnChildAttachStateChangeListener(childAttachStateChangeListener);
        paddingSystemWindow(recyclerView, false, false);
        linearLayoutManager = new CustomLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        newsItemAdapter = new NewsItemAdapter();
        newsItemAdapter.setNewsItemListener(this);
        // The current-page flag starts from the user-visible hint, and setUserVisibleHint keeps it
        // in sync afterwards.
        newsItemAdapter.setIsCurrentPage(getUserVisibleHint());
        // Needs homeTab to be set already, through getIns or onAttach, before the view is built.
        newsItemAdapter.setTabId(homeTab.tabIndex);
        recyclerView.setAdapter(newsItemAdapter);
        recyclerView.addItemDecoration(new NewsItemAdapter.EmptyDecoration(getResources().getDimensionPixelSize(R.dimen.fb)));
        // With a cache size of 0, views that scroll off skip the item-view cache and go straight
        // to the recycled pool, so every return to the screen rebinds the view.
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setRefreshHeader(new LoadingHeaderView(getContext()));
    }

    @Override
    public boolean isNetWorkEnable() {
        return AppInitializer.isNetworkConnected(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.verbose("onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        // The arguments override the field here, so a recreated fragment gets its tab back. Any
        // earlier presenter is released before the new one is made, so at most one presenter is
        // linked to this view.
        super.onAttach(context);
        if (getArguments() != null) {
            homeTab = getArguments().getParcelable("home_tab");
        }
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            enterMode = intent.getIntExtra("enter_mode", 0);
        }
        if (newsPresenter != null) {
            newsPresenter.release();
        }
        newsPresenter = new NewsListPresenterImpl(this, NewsItemRepositoryImpl.getInstance());
        Logger.info(" onAttach, tab:" + homeTab + " enterMode:" + enterMode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(" oncreate, tab:" + homeTab + ", this:" + this);
    }

    /**
     * Setting recyclerView to null here makes late presenter callbacks hit their null checks and
     * return without touching destroyed views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(homeTab);
        if (recyclerView != null) {
            recyclerView.removeOnChildAttachStateChangeListener(childAttachStateChangeListener);
            recyclerView.destroy();
            recyclerView = null;
            rootLayout = null;
        }
    }

    /**
     * rootLayout is cleared here as well, because onDestroy only clears it when recyclerView was
     * still set.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (newsPresenter != null) {
            newsPresenter.release();
            newsPresenter = null;
        }
        rootLayout = null;
        Logger.info("onDetach, tab:" + homeTab);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

        Logger.verbose("onFragmentVisibleChange isVisible:" + isVisible + ", tab:" + homeTab);

        // Only becoming visible causes action: the page scrolls to the top and reloads, then is
        // marked as first shown.
        if (isVisible) {
            refresh();
            setFirstShown(true);
        }
    }

    @Override
    public void onNewsItemClick(int position, NewsItem newsItem) {
        Intent intent = new Intent(getContext(), BuzzNewsDetailActivity.class);
        intent.putExtra("home_tab", homeTab);
        // The adapter converts the clicked adapter position into the index of the item in its data
        // list, and the detail screen receives that index.
        intent.putExtra("index", newsItemAdapter.getNewsItemRealPosition(position));
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(homeTab);
    }

    public void onPostUserAction(int type, NewsItem newsItem, int code) {

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(homeTab);
    }

    public void onShareNewsItem(View view, int position, NewsItem newsItem) {

    }

    /**
     * Does nothing once the view is torn down. The adapter decides where the items go from pos and
     * isDuplicate, and only the fallback tab (index -1) also closes the load-more and refresh
     * indicators here.
     */
    public void putNewsItemsAtPosition(List<NewsItem> itemList, int[] pos, boolean isDuplicate) {

        if (recyclerView == null || !isAdded()) {
            return;
        }
        if (newsItemAdapter != null) {
            newsItemAdapter.addNewsItemsAtPosition(itemList, pos, isDuplicate);
            if (homeTab.tabIndex == -1) {
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
            }
        }
    }

    @Override
    public void putPullDownNewsItems(List<NewsItem> newsItems, int realAddCount) {
        Logger.verbose("putPullDownNewsItems ");

        if (recyclerView == null || !isAdded() || newsItemAdapter == null) {
            return;
        }
        // With new items, the "done" text is formatted with realAddCount. An empty result shows "no
        // more" and leaves the adapter unchanged.
        if (newsItems.size() > 0) {
            String doneText = getContext().getString(R.string.refresh_content_done);
            XRecyclerHelper.setRefreshDoneStatus(recyclerView, String.format(doneText, realAddCount));
            newsItemAdapter.addHeaderNewsItems(newsItems);
        } else {
            XRecyclerHelper.setRefreshDoneStatus(recyclerView, getString(R.string.no_more));
        }
    }

    /**
     * loadMoreComplete runs first, so the footer spinner stops whether or not items came back. An
     * empty result leaves the data unchanged and shows "no more" in the footer.
     */
    @Override
    public void putPullUpNewsItems(List<NewsItem> newsItems, int realAddCount) {
        Logger.verbose("putPullUpNewsItems ");

        if (recyclerView == null || !isAdded() || newsItemAdapter == null) {
            return;
        }
        recyclerView.loadMoreComplete();
        if (newsItems.size() > 0) {
            newsItemAdapter.addFooterNewsItems(newsItems);
        } else {
            XRecyclerHelper.setFootLoadingDone(recyclerView, getString(R.string.no_more));
        }
        newsItemAdapter.printData(getCurrentHomeTab().tabIndex);
    }

    /**
     * Scrolls to the first row with no offset before starting the header refresh, so the refresh
     * header is at the top. The refresh then goes through the onRefresh listener above, including
     * its network check.
     */
    public void refresh() {
        Logger.info(" refresh, tab:" + homeTab + ", newsPresenter:" + newsPresenter + ", this:" + this);
        if (recyclerView != null) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            recyclerView.refresh();
        }
    }

    @Override
    public void resetView() {

    }

    void setHomeTab(HomeTab homeTab) {
        this.homeTab = homeTab;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before initView the adapter is null and the flag is only stored by the superclass;
        // initView then reads it back with getUserVisibleHint.
        super.setUserVisibleHint(isVisibleToUser);
        if (newsItemAdapter != null) {
            newsItemAdapter.setIsCurrentPage(isVisibleToUser);
        }
    }

    /**
     * Needs initView to have run, since loadingText and recyclerView are dereferenced without a
     * check.
     */
    public void showEmptyView() {
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.news_tab_empty);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Ends both spinners and shows a snackbar. With no items the empty view replaces the list;
     * otherwise the existing items are redrawn.
     */
    @Override
    public void showLoadError() {
        if (!isAdded()) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
        showSnack(R.string.news_tab_loading_error);
        if (newsItemAdapter != null) {
            if (newsItemAdapter.getItemCount() == 0) {
                showEmptyView();
            } else {
                newsItemAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the list when the adapter holds any item; with no adapter or zero items it shows the
     * empty text instead.
     */
    @Override
    public void showLoadResult() {
        if (!isAdded()) {
            return;
        }
        if (newsItemAdapter != null && newsItemAdapter.getItemCount() != 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    @Override
    public void showNetWorkUnable() {
        // The toast is only shown while the fragment is added and still has a context.
        if (isAdded() && getContext() != null) {
            Toast.makeText(getContext(), R.string.network_unable, Toast.LENGTH_SHORT).show();
        }
    }

    public void showSnack(String msg) {

    }

    public void showSnack(int stringId) {
        // Anchored to rootLayout, which onDestroy and onDetach set to null.
        Snackbar.make(rootLayout, stringId, Snackbar.LENGTH_SHORT).show();
    }

}
