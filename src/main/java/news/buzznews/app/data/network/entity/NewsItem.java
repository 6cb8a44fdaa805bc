/*
 * Holds one news item as Gson fills it from JSON, read only through getters. Equality is by id and
 * URL, and hashing is by id.
 */
package news.buzznews.app.data.network.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Gson entity for one news item of a category list. newsType is the row type of the list.
 */
public class NewsItem {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("author")
    private String author;
    @SerializedName("description")
    private String description;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("url")
    private String url;
    @SerializedName("publishDate")
    private Date publishDate;
    @SerializedName("newsType")
    private int newsType;

    // Two items are the same news when id and URL match.
    @Override
    public boolean equals(Object newsObj) {
        // When this item's url is null, equals returns false for every argument; the other item's
        // url may be null.
        if (!(newsObj instanceof NewsItem) || url == null) {
            return false;
        }
        return id == ((NewsItem) newsObj).getId() && url.equals(((NewsItem) newsObj).getUrl());
    }

    @Override
    public int hashCode() {
        // Equal items share an id, so hashing by id alone agrees with equals. Items with the same
        // id and different URLs share a hash but are not equal.
        return id;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public int getNewsType() {
        return newsType;
    }

    @Override
    public String toString() {
        // Leaves out author, description, URLs and date.
        return "NewsItem{id=" + id + ", title=" + title + ", newsType=" + newsType + "}";
    }
}
