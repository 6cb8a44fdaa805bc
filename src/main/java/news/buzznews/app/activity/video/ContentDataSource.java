package news.buzznews.app.activity.video;

import io.reactivex.Observable;

import java.util.List;

import news.buzznews.app.data.network.entity.ContentItem;

/**
 * Source of the content feed: the ids of the content to show, which the presenter saves once
 * loaded and pages through, and the items of a comma-separated list of ids.
 */
public interface ContentDataSource {

    Observable<List<Integer>> loadContentIds();

    void saveContentIds(List<Integer> contentIds);

    /**
     * The ids of the last save, as strings.
     */
    List<String> getContentIds();

    /**
     * contentIds is one comma-separated string of ids, such as "12,15,20".
     */
    Observable<List<ContentItem>> loadContentItems(String contentIds);
}
