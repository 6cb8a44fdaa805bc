/*
 * Wires a pull-to-refresh list to a presenter. initView builds the list, its loading listener and
 * the adapter. Each pull down or up calls the presenter's refresh or loadMore when the network is
 * up; otherwise it closes the header or footer and shows the network toast. The presenter answers
 * through putPullDownContentItems and putPullUpContentItems, which prepend or append to the
 * adapter and set the header or footer status, and through showLoadError and showLoadResult. Each
 * time the page becomes visible, it scrolls to the top and refreshes.
 */
package news.buzznews.app.activity.video;

import common.util.log.Logger;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import news.buzznews.R;
import news.buzznews.app.data.network.entity.ContentItem;
import news.buzznews.app.widget.LoadingHeaderView;
import news.buzznews.app.widget.XRecyclerHelper;
import news.buzznews.bn.base.BaseContentFragment;
import news.buzznews.bn.util.AppInitializer;

/**
 * The main screen's video tab: a feed of content cards. It is both the presenter's view and the
 * cards' listener. Its presenter lives from onAttach to onDetach and its views from initView to
 * onDestroy, so every presenter callback must allow either one to be gone.
 */
public class VideoFragment extends BaseContentFragment implements VideoView, VideoItemListener {

    /**
     * Null before initView and after onDestroy; every view callback checks it first.
     */
    private XRecyclerView recyclerView;
    private TextView loadingText;
    ContentItemAdapter contentItemAdapter;
    private VideoPresenter videoPresenter;
    /**
     * Kept so onDestroy removes the same listener instance that was added.
     */
    private RecyclerView.OnChildAttachStateChangeListener childAttachStateChangeListener;

    public static VideoFragment getIns() {
        return new VideoFragment();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bk;
    }

    @Override
    public int getPageCount() {
        // The presenter reads this as its page size, and the adapter passes it on to each card.
        return 5;
    }

    @Override
    protected void initView() {
        loadingText = rootLayout.findViewById(R.id.hk);
        recyclerView = rootLayout.findViewById(R.id.hl);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                if (isNetWorkEnable()) {
                    if (videoPresenter != null) {
                        videoPresenter.loadMore();
                    }
                } else {
                    // The pull is ended here, since no presenter answer will come to close the
                    // footer.
                    XRecyclerHelper.setFootLoadingDone(recyclerView, getString(R.string.network_unable));
                    showNetWorkUnable();
                }
            }

            @Override
            public void onRefresh() {
                if (isNetWorkEnable()) {
                    if (videoPresenter != null) {
                        videoPresenter.refresh();
                    }
                } else {
                    // Likewise the header is closed here, because the presenter is not asked.
                    recyclerView.refreshComplete();
                    showNetWorkUnable();
                }
            }
        });
        // Passes the list's attach and detach events on to each card.
        childAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (view instanceof VideoItemLayout) {
                    ((VideoItemLayout) view).onViewAttachedToWindow();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (view instanceof VideoItemLayout) {
                    ((VideoItemLayout) view).onViewDetachedFromWindow(true);
                }
            }
        };
        recyclerView.addOnChildAttachStateChangeListener(childAttachStateChangeListener);
        // refresh casts the layout manager to LinearLayoutManager, so another kind here would fail
        // there.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Made once per inflated layout, since initView runs only when the layout is inflated.
        contentItemAdapter = new ContentItemAdapter(getPageCount());
        contentItemAdapter.setVideoItemListener(this);
        // Later changes of the hint reach the adapter through setUserVisibleHint.
        contentItemAdapter.setIsCurrentPage(getUserVisibleHint());
        recyclerView.setAdapter(contentItemAdapter);
        recyclerView.setRefreshHeader(new LoadingHeaderView(getContext()));
    }

    @Override
    public boolean isNetWorkEnable() {
        return AppInitializer.isNetworkConnected(getContext());
    }

    /**
     * Makes the presenter and has it load the content ids; items come with the first refresh.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment attached again gets a new presenter and data source, so the saved content ids
        // start over; the old presenter is released first.
        if (videoPresenter != null) {
            videoPresenter.release();
        }
        videoPresenter = new ContentListPresenter(this, new ContentServerDataSource());
        videoPresenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.removeOnChildAttachStateChangeListener(childAttachStateChangeListener);
            recyclerView.destroy();
            recyclerView = null;
            // Clearing rootLayout makes the next onCreateView inflate and run initView again, with
            // a new list and adapter.
            rootLayout = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (videoPresenter != null) {
            videoPresenter.release();
            videoPresenter = null;
        }
        rootLayout = null;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        Logger.verbose("onFragmentVisibleChange isVisible:" + isVisible);
        // Only a showing is handled; setFirstShown(true) then keeps the next onResume from
        // reporting the page visible again.
        if (isVisible) {
            refresh();
            setFirstShown(true);
        }
    }

    @Override
    public void putPullDownContentItems(List<ContentItem> contentItems, int realAddCount) {
        if (recyclerView == null || !isAdded() || contentItemAdapter == null) {
            return;
        }
        // A null or empty page leaves the adapter as it is and shows the no-more status in the
        // header.
        if (contentItems != null && contentItems.size() > 0) {
            String doneText = getString(R.string.refresh_content_done);
            // refresh_content_done is used as a format string filled with realAddCount.
            XRecyclerHelper.setRefreshDoneStatus(recyclerView, String.format(doneText, realAddCount));
            contentItemAdapter.addHeaderContentItems(contentItems);
        } else {
            XRecyclerHelper.setRefreshDoneStatus(recyclerView, getString(R.string.no_more));
        }
    }

    @Override
    public void putPullUpContentItems(List<ContentItem> contentItems, int realAddCount) {
        if (recyclerView == null || !isAdded() || contentItemAdapter == null) {
            return;
        }
        if (contentItems != null && contentItems.size() > 0) {
            // The footer is closed before the append; an empty page instead marks it done with the
            // no-more text.
            recyclerView.loadMoreComplete();
            contentItemAdapter.addFooterContentItems(contentItems);
        } else {
            XRecyclerHelper.setFootLoadingDone(recyclerView, getString(R.string.no_more));
        }
    }

    /**
     * Scrolls to the top and pulls down, which has the presenter show the next page at the top.
     */
    public void refresh() {
        if (recyclerView != null) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            recyclerView.refresh();
        }
    }

    /**
     * Left empty: the fragment keeps its list when the presenter lets it go.
     */
    @Override
    public void resetView() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super may call onFragmentVisibleChange and start a refresh before the adapter's flag
        // changes; the flag reaches only cards bound later.
        super.setUserVisibleHint(isVisibleToUser);
        // Before initView there is no adapter; initView then reads the hint itself.
        if (contentItemAdapter != null) {
            contentItemAdapter.setIsCurrentPage(isVisibleToUser);
        }
    }

    @Override
    public void showLoadError() {
        if (!isAdded()) {
            return;
        }
        if (recyclerView != null) {
            // Both are closed because the error may come from either a refresh or a load-more.
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
        showLoadResult();
    }

    /**
     * The pull-down hint shows over the list while it has no items; the list stays, so it can
     * still be pulled down.
     */
    @Override
    public void showLoadResult() {
        if (!isAdded() || loadingText == null) {
            return;
        }
        // A missing adapter counts as empty, so the hint shows.
        boolean empty = contentItemAdapter == null || contentItemAdapter.getItemCount() == 0;
        loadingText.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNetWorkUnable() {
        // getContext can be null once detached, so the toast is skipped then.
        if (isAdded() && getContext() != null) {
            Toast.makeText(getContext(), R.string.network_unable, Toast.LENGTH_SHORT).show();
        }
    }
}
