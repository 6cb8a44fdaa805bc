package news.buzznews.app.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical list layout of the news tabs.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Vertical and not reversed, as LinearLayoutManager's one-argument constructor gives.
     */
    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
