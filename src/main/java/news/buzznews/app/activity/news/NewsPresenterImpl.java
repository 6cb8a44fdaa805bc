/*
 * Connects the news view to a data source. requestNewsItems loads a list and postNewsView reports
 * a viewed item, and each observes on the Android main thread and hands its results or errors back
 * to the view. Every subscription goes into one CompositeDisposable, so onDestroy can cancel them
 * all. onDestroy also drops the view, which makes both request methods return at once and lets
 * late callbacks skip the view.
 */
package news.buzznews.app.activity.news;

import common.util.log.Logger;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import news.buzznews.app.data.network.entity.NewsItem;
import news.buzznews.app.data.network.entity.NewsResult;

import retrofit2.HttpException;

public class NewsPresenterImpl implements NewsPresenter {

	private NewsDataSource dataSource;
	private NewsView view;
	/**
	 * Once disposed, an RxJava CompositeDisposable immediately disposes any subscription added to
	 * it later.
	 */
	private CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * Sent to fetchNewsItems as its country.
	 */
	private String country = "in";

	public NewsPresenterImpl(NewsView view, NewsDataSource dataSource) {
		this.dataSource = dataSource;
		this.view = view;
	}

	@Override
	public void onDestroy() {
		disposables.dispose();
		view = null;
	}

	/**
	 * Returns early when there is no view or no source. With no network it only asks the view to
	 * show that state and makes no request. For example, a null category becomes "all" and is
	 * fetched with country "in".
	 */
	@Override
	public void requestNewsItems(String category) {
		if (view == null || dataSource == null) {
			return;
		}
		if (!view.isNetWorkEnable()) {
			view.showNetWorkUnable();
			return;
		}
		if (TextUtils.isEmpty(category)){
			category = "all";
		}
		dataSource.fetchNewsItems(country, category)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<List<NewsItem>>() {
					@Override
					public void onSubscribe(Disposable d) {
						disposables.add(d);
					}

					@Override
					public void onNext(List<NewsItem> result) {
						Logger.log("requestNewsItems onNext:" + result.size());
						if (view != null) {
							view.putNewsItems(result);
						}
					}

					@Override
					public void onError(Throwable e) {
						Logger.log("requestNewsItems onError:" + e.getMessage());
						e.printStackTrace();
						if (view != null) {
							// The view always gets a null list first. The quiz limit check only
							// adds showNewsFinish for an HTTP 400 whose body contains that text.
							// Reading the error body can throw, and such failures are dropped,
							// leaving the null list as the only signal.
							view.putNewsItems(null);
						}
						if (e instanceof HttpException) {
							try {
								HttpException httpException = (HttpException) e;
								String errorBody = httpException.response().errorBody().string();
								Logger.log("requestNewsItems onError:" + errorBody);
								if (httpException.code() == 400 && errorBody.contains("quiz limit") && view != null) {
									view.showNewsFinish();
								}
							} catch (Exception eio) {
							}
						}
					}

					@Override
					public void onComplete() {

					}
				});
	}

	@Override
	public void postNewsView(final int newsId) {
		if (view == null || dataSource == null) {
			return;
		}

		dataSource.postNewsView(newsId)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<NewsResult>() {
					@Override
					public void onSubscribe(Disposable d) {
						disposables.add(d);
					}

					@Override
					public void onNext(NewsResult result) {
						Logger.log("postNewsView onNext:" + result);
						if (view != null) {
							view.putNewsItemResult(result);
						}
					}

					@Override
					public void onError(Throwable e) {
						Logger.log("postNewsView onError:" + e.getMessage());

						// handled stops the generic error from firing when a coin-free result has
						// already been delivered to the view.
						boolean handled = false;
						if (e instanceof HttpException) {
							try {
								HttpException httpException = (HttpException) e;
								String errorBody = httpException.response().errorBody().string();
								Logger.log("requestNewsItems onError:" + errorBody);
								// an already rewarded news item is reported as a result without coins
								if (httpException.code() == 400 && errorBody.contains("news_id is reward") && view != null) {
									NewsResult fake = new NewsResult();
									fake.setNewsId(newsId);
									fake.setRewardCoin(0);
									fake.setTodayNewsCount(-1);
									view.putNewsItemResult(fake);
									handled = true;
								}
							} catch (Exception eio) {
							}
						}
						if (!handled && view != null){
							view.showPostNewsItemResultError();
						}
					}

					@Override
					public void onComplete() {

					}
				});
	}
}
