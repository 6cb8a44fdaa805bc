package news.buzznews.bn.base;

/**
 * Base of the presenters, which hold their view between the screen's creation and its end.
 */
public interface BasePresenter {

    /** Drops the view and whatever the presenter holds; the presenter is not used after this. */
    default void release() {
    }

    /** Called when the screen that owns the presenter is destroyed; releases it. */
    default void onDestroy() {
        // Overriding release is enough for onDestroy to use it.
        release();
    }
}
