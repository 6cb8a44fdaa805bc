/*
 * Drives one tab's news list. pullDown fetches from the repository, keeps only items whose ids are
 * not already cached for the tab, places them ahead of the cache, and hands at most one page to
 * the view. pullUp makes no request; after a one-second delay it serves cached items not yet
 * shown. release clears the view, drops the tab's cache and nulls both references, so every later
 * call and pending callback checks for null.
 */
package news.buzznews.app.activity.main;

import common.util.log.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import news.buzznews.app.bean.HomeTab;
import news.buzznews.app.data.network.entity.NewsItem;

public class NewsListPresenterImpl implements NewsListPresenter {

    private NewsListView view;
    private NewsItemRepository repository;
    private Map<String, NewsItem> mapRecords = new HashMap<>();
    private List<NewsItem> mListNewsItem = new ArrayList<>();

    public NewsListPresenterImpl(NewsListView view, NewsItemRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * Country sent with every pull down.
     */
    private String country = "in";

    @Override
    public void pullDown() {
        // After release both are null, so calls become no-ops.
        if (view == null || repository == null) return;
        if (!view.isNetWorkEnable()) {
            view.showNetWorkUnable();
            return;
        }
        // The request uses the tab current now, but onNext reads getCurrentHomeTab again, so
        // results go to whichever tab is current when they arrive.
        final HomeTab currentHomeTab = view.getCurrentHomeTab();
        // The tab's category is passed as the request's category.
        repository.requestNewsItems(country, currentHomeTab.category, view.getPageCount())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<NewsItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<NewsItem> newsItems) {
                        Logger.info("request PullDown NewsItem size = " + newsItems.size());
                        // release may have run while the request was in flight.
                        if (view == null || repository == null) {
                            return;
                        }

                        int tabIndex = view.getCurrentHomeTab().tabIndex;
                        int pageSize = view.getPageCount();
                        List<NewsItem> oldNews = repository.getNewsItems(tabIndex);
                        List<NewsItem> newNewsItems = new ArrayList<>();
                        // Ids are compared as strings. With cached ids {3, 4} and fetched {1, 3,
                        // 5}, the new list is [1, 5].
                        if (oldNews != null && oldNews.size() > 0) {
                            Map<String, NewsItem> recordMap = new HashMap<>();
                            for (NewsItem temNews : oldNews) {
                                recordMap.put(String.valueOf(temNews.getId()), temNews);
                            }

                            for (NewsItem news : newsItems) {
                                if (!recordMap.containsKey(String.valueOf(news.getId()))) {
                                    newNewsItems.add(news);
                                    Logger.verbose("PullDown add:" + news.getId());
                                }
                            }
                        } else {
                            // With nothing cached, the whole response is taken as new, duplicates
                            // inside it included.
                            newNewsItems = newsItems;
                        }

                        Logger.info("request PullDown oldNews size = " + newsItems.size() + ", newNewsItems:" + newNewsItems.size());
                        // The cache receives every new item, not just one page.
                        if (newNewsItems.size() > 0) {
                            repository.prependNewsItems(view.getCurrentHomeTab().tabIndex, newNewsItems);
                        }

                        // Only the view's copy is cut to a page: 25 new items with page size 10
                        // means 25 are cached and 10 are shown.
                        if (newNewsItems.size() > pageSize) {
                            newNewsItems = newNewsItems.subList(0, pageSize);
                        }
                        int realAddCount = newNewsItems.size();

                        view.putPullDownNewsItems(newNewsItems, realAddCount);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Under the Rx contract onComplete does not follow an error, so
                        // showLoadResult runs only after a successful stream.
                        Logger.info("PullDown error: " + e.getLocalizedMessage());
                        if (view != null) {
                            view.showLoadError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.info("PullDown");
                        if (view != null) {
                            view.showLoadResult();
                        }
                    }
                });
    }

    @Override
    public void pullUp() {
        if (view == null || repository == null) return;
        if (!view.isNetWorkEnable()) {
            view.showNetWorkUnable();
            return;
        }

        // The emitted empty string is ignored; it only schedules the work on the main thread after
        // one second.
        Observable.just("")
                .delay(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (view == null) return;
                        int tabIndex = view.getCurrentHomeTab().tabIndex;
                        int pageSize = view.getPageCount();
                        List<NewsItem> oldNews = repository.getNewsItems(tabIndex);
                        // A tab with nothing cached yet has no more to show.
                        if (oldNews == null) {
                            oldNews = new ArrayList<>();
                        }
                        List<NewsItem> newsItems = view.getShowNewsList();
                        List<NewsItem> newNewsItems = new ArrayList<>();
                        // Items already on screen are filtered out by id. With cache [1, 2, 3, 4]
                        // and shown [1, 2], the result is [3, 4], cut to page size.
                        if (newsItems != null && newsItems.size() > 0) {
                            Map<String, NewsItem> recordMap = new HashMap<>();
                            for (NewsItem temNews : newsItems) {
                                recordMap.put(String.valueOf(temNews.getId()), temNews);
                            }
                            for (NewsItem news : oldNews) {
                                if (!recordMap.containsKey(String.valueOf(news.getId()))) {
                                    newNewsItems.add(news);
                                    Logger.verbose("PullUp add:" + news.getId());
                                }
                            }
                        } else {
                            // When nothing is shown, the whole cache is offered, still cut to page
                            // size.
                            newNewsItems = oldNews;
                        }
                        if (newNewsItems.size() > pageSize) {
                            newNewsItems = newNewsItems.subList(0, pageSize);
                        }

                        int realAddCount = newNewsItems.size();
                        view.putPullUpNewsItems(newNewsItems, realAddCount);
                    }
                });
    }

    @Override
    public void release() {
        // The tab is read before the view is reset and nulled, because the view is the only source
        // of which tab's cache to drop.
        HomeTab currentHomeTab = null;
        if (view != null) {
            currentHomeTab = view.getCurrentHomeTab();
            view.resetView();
        }
        view = null;

        if (repository != null && currentHomeTab != null) {
            repository.removeNewsItems(currentHomeTab.tabIndex);
        }
        repository = null;
    }

}
