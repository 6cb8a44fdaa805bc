/*
 * Declares the two reactive calls the news screen needs: reporting that an item was viewed, and
 * loading items by country and category.
 */
package news.buzznews.app.activity.news;

import io.reactivex.Observable;

import java.util.List;

import news.buzznews.app.data.network.entity.NewsItem;
import news.buzznews.app.data.network.entity.NewsResult;

public interface NewsDataSource {

	Observable<NewsResult> postNewsView(int newsId);

	Observable<List<NewsItem>> fetchNewsItems(String country, String category);

}
