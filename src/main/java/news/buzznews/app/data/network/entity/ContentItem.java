/*
 * Gson-mapped content entry with an id, a type, media and preview URLs, a summary, and a width and
 * height. Each JSON key has the same name as its field.
 */
package news.buzznews.app.data.network.entity;

import com.google.gson.annotations.SerializedName;

public class ContentItem {
    @SerializedName("contentType")
    private Integer contentType;
    @SerializedName("height")
    private int height;
    @SerializedName("id")
    private int id;
    @SerializedName("mediaPreviewUrl")
    private String mediaPreviewUrl;
    @SerializedName("mediaUrl")
    private String mediaUrl;
    @SerializedName("summary")
    private String summary;
    @SerializedName("width")
    private int width;

    // 判断两个对象是否相同
    @Override
    public boolean equals(Object contentObj) {
        // Two items match when both id and mediaUrl are equal. An item whose own mediaUrl is null
        // equals nothing, not even itself, while the argument's mediaUrl may be null.
        if (contentObj == null
                || !(contentObj instanceof ContentItem)
                // URL判断
                || mediaUrl == null) {
            return false;
        } else {
            return (this.id == ((ContentItem) contentObj).getId()
                    && this.mediaUrl.equals(((ContentItem) contentObj).getMediaUrl()));
        }
    }

    public int getContentType() {
        return contentType;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getMediaPreviewUrl() {
        return mediaPreviewUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getSummary() {
        return summary;
    }

    public int getWidth() {
        return width;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMediaPreviewUrl(String mediaPreviewUrl) {
        this.mediaPreviewUrl = mediaPreviewUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Prints only the id and mediaUrl.
        return "ContentItem{" +
                "id=" + id +
                "mediaUrl=" + mediaUrl +
                '}';
    }
}
