package news.buzznews.bn.social.entities;

/**
 * What UserManager.share sends: text and link, and optionally an image by URI with the file
 * name it is shared under.
 */
public class ShareContent {
    /**
     * Link and text are always set by the sharer; imageUri and imageName stay null when no image
     * is shared.
     */
    private String link;
    private String text;
    private String imageUri;
    /**
     * The file name the image is shared under; it only matters together with imageUri.
     */
    private String imageName;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
