/*
 * Supplies news from the server by passing each call straight to the application's server data
 * object and returning its Observable unchanged. Any subscribe threading comes from that object;
 * the presenter adds only the main-thread observe step.
 */
package news.buzznews.app.activity.news;

import io.reactivex.Observable;

import java.util.List;

import news.buzznews.app.AppApplication;
import news.buzznews.app.data.network.entity.NewsItem;
import news.buzznews.app.data.network.entity.NewsResult;

/**
 * news data 
 */
public class NewsServerDataSource implements NewsDataSource {

    private NewsServerDataSource() {
    }

    private static NewsServerDataSource instance;

    /**
     * Created on the first call and reused afterwards. The constructor is private, so this is the
     * only way to get an instance.
     */
    public static NewsServerDataSource getInstance() {
        if (instance == null) {
            instance = new NewsServerDataSource();
        }
        return instance;
    }

    
    @Override
    public Observable<List<NewsItem>> fetchNewsItems(String country, String category) {
        return AppApplication.getInstance().getBuzzNewsServerData().fetchNewsList(country, category);
    }

    @Override
    public Observable<NewsResult> postNewsView(int id) {
        return AppApplication.getInstance().getBuzzNewsServerData().submitNewsView(id);
    }
}
