/*
 * Gson body that pairs a content id with a view time, sent as content_id and view_time. The fields
 * are set only in the constructor.
 */
package news.buzznews.app.data.network.entity;

import com.google.gson.annotations.SerializedName;

public class ContentViewVo {
    @SerializedName("content_id")
    private int id;
    @SerializedName("view_time")
    private int viewTime;

    public ContentViewVo(int contentId, int time) {
        this.id = contentId;
        this.viewTime = time;
    }
}
