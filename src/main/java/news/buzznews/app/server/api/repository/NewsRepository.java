/*
 * Thin pass-through over NewsApi: each method returns the Retrofit Observable unchanged, with no
 * caching, threading or error handling, leaving scheduling to callers such as NewsServerData.
 */
package news.buzznews.app.server.api.repository;

import io.reactivex.Observable;

import java.util.List;

import news.buzznews.app.data.network.entity.ContentItem;
import news.buzznews.app.data.network.entity.NewsItem;
import news.buzznews.app.data.network.entity.NewsResult;
import news.buzznews.app.server.api.NewsApi;

public class NewsRepository {

  /**
   * Set once in the constructor; a null api fails only when a method is called, with a
   * NullPointerException.
   */
  private final NewsApi api;

  public NewsRepository(NewsApi newsApi) {
    this.api = newsApi;
  }

  public Observable<List<NewsItem>> fetchNewsList(String local, String category) {
    return api.fetchNewsList(local, category);
  }

  public Observable<NewsResult> submitNewsView(int newsId) {
    return api.submitNewsView(newsId);
  }

  public Observable<List<Integer>> fetchViewedContentIds() {
    return api.fetchViewedContentIds();
  }

  public Observable<List<ContentItem>> fetchContents(String contentIds) {
    return api.fetchContents(contentIds);
  }

}
