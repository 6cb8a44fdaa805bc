package news.buzznews.app.activity.video;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import news.buzznews.app.AppApplication;
import news.buzznews.app.data.network.entity.ContentItem;

/**
 * Content feed from the news server. The saved ids are kept in memory as strings, in the order
 * the server gave them; each save replaces the ones before.
 */
public class ContentServerDataSource implements ContentDataSource {

    /**
     * Handed out as is by getContentIds, so a caller holding it sees later saves.
     */
    private final List<String> contentIds = new ArrayList<>();

    /**
     * Both loads hand off to the application's server client and add no threading of their own.
     */
    @Override
    public Observable<List<Integer>> loadContentIds() {
        return AppApplication.getInstance().getBuzzNewsServerData().fetchViewedContentIds();
    }

    @Override
    public void saveContentIds(List<Integer> ids) {
        // An empty list leaves no ids saved.
        contentIds.clear();
        for (Integer id : ids) {
            // 42 becomes "42"; a null id becomes "null".
            contentIds.add(String.valueOf(id));
        }
    }

    @Override
    public List<String> getContentIds() {
        return contentIds;
    }

    @Override
    public Observable<List<ContentItem>> loadContentItems(String ids) {
        return AppApplication.getInstance().getBuzzNewsServerData().fetchContents(ids);
    }
}
