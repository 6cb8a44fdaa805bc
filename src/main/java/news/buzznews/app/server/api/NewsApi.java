/*
 * Retrofit interface for the news endpoints. A form-encoded POST records a view by news_id; GETs
 * fetch the news list by local and category, the viewed content ids, and contents by a content_ids
 * string.
 */
package news.buzznews.app.server.api;

import io.reactivex.Observable;

import java.util.List;

import news.buzznews.app.data.network.entity.ContentItem;
import news.buzznews.app.data.network.entity.NewsItem;
import news.buzznews.app.data.network.entity.NewsResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NewsApi {

  @FormUrlEncoded
  @POST("/v1/news/")
  Observable<NewsResult> submitNewsView(@Field("news_id") int newsId);


  /**
   * Paths starting with a slash resolve from the host root, so any path segment in the base URL is
   * dropped.
   */
  @GET("/v1/news/")
  @Headers({"Accept: application/json"})
  Observable<List<NewsItem>> fetchNewsList(@Query("local") String local,
       @Query("category") String category);

  @GET("/v1/view-content/ids/")
  Observable<List<Integer>> fetchViewedContentIds();

  @GET("/v1/view-content/")
  Observable<List<ContentItem>> fetchContents(@Query("content_ids") String contentIds);

}
