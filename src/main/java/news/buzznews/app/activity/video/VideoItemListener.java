package news.buzznews.app.activity.video;

/**
 * What a content card is lent to report to its list; the cards report nothing yet.
 */
public interface VideoItemListener {
}
