/*
 * Lazily created singleton that builds the network stack once and exposes the news endpoints as
 * Observables. The constructor sets up an OkHttp client with 30-second read, write and connect
 * timeouts, a Gson converter and an RxJava 2 call adapter. It wraps the generated NewsApi in a
 * NewsRepository, then runs AppInitializer.init. Each public fetch delegates to the repository and
 * moves subscription onto the io scheduler.
 */
package news.buzznews.app.server;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.concurrent.TimeUnit;

import news.buzznews.app.data.network.entity.ContentItem;
import news.buzznews.app.data.network.entity.NewsItem;
import news.buzznews.app.data.network.entity.NewsResult;
import news.buzznews.app.server.api.NewsApi;
import news.buzznews.app.server.api.repository.NewsRepository;
import news.buzznews.bn.util.AppInitializer;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewsServerData {

  private static NewsServerData instance;

  /**
   * Read once when the class loads, from the system property or else the default; setting the
   * property later does not change the built client.
   */
  private static String baseUrl = System.getProperty("buzznews.news.url", "https://api.newsfeed.example/");

  private Retrofit retrofit;

  private NewsApi newsApi;

  private NewsRepository repository;

  /**
   * Creation happens under the class lock on the first call. The context is not stored, and later
   * calls return the existing instance whatever context they pass.
   */
  public synchronized static NewsServerData getInstance(Context context) {
    if (instance == null) {
      instance = new NewsServerData(context);
    }
    return instance;
  }

  private NewsServerData(Context context) {
    initialize();
  }

  private void initialize() {
    initNetwork();
    AppInitializer.init();
  }


  private void initNetwork() {
    OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    httpClient.readTimeout( 30, TimeUnit.SECONDS )
        .writeTimeout( 30, TimeUnit.SECONDS )
        .connectTimeout( 30, TimeUnit.SECONDS);

    OkHttpClient client = httpClient.build();
    Gson gson = new GsonBuilder().create();
    Retrofit.Builder builder = new Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    builder.client( client );
    retrofit =  builder.build();
    this.newsApi = retrofit.create(NewsApi.class);
    this.repository = new NewsRepository(newsApi);
  }

  /**
   * Each fetch returns an unstarted stream whose subscription work is moved onto the
   * Schedulers.io() scheduler; nothing is sent until subscribed.
   */
  public Observable<List<NewsItem>> fetchNewsList(String local, String category) {
    return repository.fetchNewsList(local, category)
        .subscribeOn( Schedulers.io() );
  }


  public Observable<NewsResult> submitNewsView(int newsId) {
    return repository.submitNewsView(newsId)
        .subscribeOn( Schedulers.io() );
  }

  public Observable<List<Integer>> fetchViewedContentIds() {
    return repository.fetchViewedContentIds()
        .subscribeOn( Schedulers.io() );
  }

  /**
   * The ids go out as one content_ids query string, so the caller chooses its format.
   */
  public Observable<List<ContentItem>> fetchContents(String contentIds) {
    return repository.fetchContents( contentIds )
        .subscribeOn( Schedulers.io() );
  }
}
