/*
 * Feeds a paged content list to a VideoView from a ContentDataSource. start fetches the full list
 * of content ids and stores them in the data source. refresh and loadMore then each take the next
 * page of ids not yet shown, join them with commas, load the matching items and hand them to the
 * view as pull-down or pull-up results. The shared consumedIds list ensures each id is handed out
 * at most once per presenter, and pendingPull remembers an empty page so that a later id load can
 * replay refresh.
 */
package news.buzznews.app.activity.video;

import common.util.log.Logger;

import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import news.buzznews.app.data.network.entity.ContentItem;

public class ContentListPresenter implements VideoPresenter {
    @Nullable
    private ContentDataSource contentRepository;
    @Nullable
    private VideoView view;

    /**
     * Ids already handed out by selectContentIds, in order. This class only ever adds to it, so
     * one presenter never offers the same id twice.
     */
    private ArrayList<String> consumedIds = new ArrayList<>();
    /**
     * Set when the last selection found no unconsumed ids, and cleared by any non-empty selection;
     * start's onNext reads it to replay a refresh once ids arrive.
     */
    private boolean pendingPull = false;

    public ContentListPresenter(
            @Nullable VideoView view,
            @Nullable ContentDataSource contentRepository) {
        this.contentRepository = contentRepository;
        this.view = view;
    }

    @Override
    public void start() {
        if (view == null || contentRepository == null) {
            return;
        }

        if (!view.isNetWorkEnable()) {
            view.showNetWorkUnable();
            return;
        }

        // Ids are delivered on the main thread, so onNext can save them and call refresh on the
        // thread the view expects.
        contentRepository.loadContentIds()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(List<Integer> contentIds) {
                        Logger.debug("requestContentIds onNext:" + contentIds);
                        if (contentRepository != null) {
                            contentRepository.saveContentIds(contentIds);
                        }
                        // 恢复下拉刷新
                        if (contentIds.size() > 0
                                && consumedIds.size() == 0
                                && pendingPull) {
                            // Runs only when ids arrived, nothing has been consumed yet and the
                            // last selection came up empty, that is, when a refresh ran before any
                            // ids were stored.
                            refresh();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug("requestContentIds onError:" + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Walks the stored ids in order, collecting up to count that are not in consumedIds, then
     * marks them consumed. For example, stored [a, b, c, d], consumed [a] and count 2 give [b, c],
     * and consumed becomes [a, b, c]. Because the size check follows the add, a count of 0 or less
     * still takes one id if any is free. With no view or data source it returns an empty list and
     * leaves pendingPull unchanged.
     */
    private List<String> selectContentIds(int count) {
        if (view == null || contentRepository == null) {
            return new ArrayList<>();
        }
        List<String> ids = new ArrayList<>();
        List<String> allIds = contentRepository.getContentIds();
        Logger.debug("getContentIds， contentIds:" + allIds.size() + ", consumeIds:" + consumedIds.size() + ", need:" + count);
        for (String id : allIds) {
            // consumedIds.contains scans the whole list, so each selection costs about stored ids
            // times consumed ids.
            if (!consumedIds.contains(id)) {
                ids.add(id);
                Logger.debug("getContentIds， add:" + id);
            }
            if (ids.size() >= count) {
                break;
            }
        }

        // An empty pick sets pendingPull so that start's onNext can retry. A non-empty pick
        // records the ids and clears the flag.
        if (ids.size() > 0) {
            consumedIds.addAll(ids);
            pendingPull = false;
        } else {
            pendingPull = true;
        }
        return ids;
    }

    @Override
    public void release() {
        view = null;
    }

    @Override
    public void refresh() {
        if (view == null || contentRepository == null) {
            return;
        }

        if (!view.isNetWorkEnable()) {
            view.showNetWorkUnable();
            return;
        }

        Logger.info("subscribePullDownContentItems");
        // The page is marked consumed before the request is made, so these ids count as shown even
        // if loadContentItems fails.
        List<String> ids = selectContentIds(view.getPageCount());
        // On an empty page the view still gets an empty result after a delay, so the refresh
        // spinner stops, and no request is sent.
        if (ids.size() == 0) {
            Observable.just("")
                    // 等待1秒后停止刷新进度
                    .delay(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String jsonStr) throws Exception {
                            if (view != null) {
                                view.putPullDownContentItems(null, 0);
                            }
                        }
                    });
            return;
        }

        // Joins the ids as a comma list, for example [b, c] becomes "b,c", which is the argument
        // loadContentItems receives.
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                result.append(",");
            }
            result.append(ids.get(i));
        }
        // Each emitted list goes to putPullDownContentItems with its size. An error calls
        // showLoadError, and completion calls showLoadResult.
        contentRepository.loadContentItems(result.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ContentItem>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(List<ContentItem> contentItems) {
                        Logger.debug("requestContentsList onNext:" + contentItems.size());
                        if (view != null) {
                            view.putPullDownContentItems(contentItems, contentItems.size());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug("requestContentsList onError:" + e.getMessage());
                        e.printStackTrace();
                        if (view != null) {
                            view.showLoadError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("PullDown");
                        if (view != null) {
                            view.showLoadResult();
                        }
                    }
                });
    }

    /**
     * Same flow as refresh, but results and the empty case go to putPullUp calls. Both methods
     * draw from one consumedIds, so a page taken by one is never offered by the other.
     */
    @Override
    public void loadMore() {
        if (view == null || contentRepository == null) {
            return;
        }

        if (!view.isNetWorkEnable()) {
            view.showNetWorkUnable();
            return;
        }

        Logger.info("subscribePullUpContentItems");
        List<String> ids = selectContentIds(view.getPageCount());
        // With no free ids, the view gets putPullUpContentItems(null, 0) one second later on the
        // main thread, and no request is sent.
        if (ids.size() == 0) {
            Observable.just("")
                    // 等待1秒后停止刷新进度
                    .delay(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String jsonStr) throws Exception {
                            if (view != null) {
                                view.putPullUpContentItems(null, 0);
                            }
                        }
                    });
            return;
        }

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                result.append(",");
            }
            result.append(ids.get(i));
        }
        contentRepository.loadContentItems(result.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ContentItem>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(List<ContentItem> contentItems) {
                        Logger.debug("requestContentsList onNext:" + contentItems.size());
                        if (view != null) {
                            view.putPullUpContentItems(contentItems, contentItems.size());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug("requestContentsList onError:" + e.getMessage());
                        e.printStackTrace();
                        if (view != null) {
                            view.showLoadError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("PullUp");
                        if (view != null) {
                            view.showLoadResult();
                        }
                    }
                });
    }
}
