package news.buzznews.app.activity.news;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the cards on one another: the card at position 0 on top, and up to showCount cards under
 * it, each shown offset pixels lower than the one above. A card stands straight, whatever tilt a
 * swipe left on its view.
 */
public class SwipeLayoutManager extends RecyclerView.LayoutManager {

    private final int showCount;
    private final int offset;

    public SwipeLayoutManager(int showCount, int offset) {
        this.showCount = showCount;
        this.offset = offset;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        // The top card plus showCount under it: with showCount 3 and 10 items, 4 views are laid
        // out; with 2 items, only 2.
        int count = Math.min(getItemCount(), showCount + 1);
        // The lowest card is added first, so the top card is drawn last, above the others.
        for (int position = count - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            // A recycled view can keep a swipe's tilt, so the tilt is cleared on every layout.
            view.setRotation(0);
            // showCount * offset is counted as used height, so the lowest card still fits: with
            // showCount 3 and offset 20, each card is 60 px shorter than the list.
            measureChildWithMargins(view, 0, showCount * offset);
            int left = (getWidth() - getDecoratedMeasuredWidth(view)) / 2;
            // Position 0 sits at 0, position 2 at 2 * offset.
            int top = position * offset;
            layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view),
                    top + getDecoratedMeasuredHeight(view));
        }
    }
}
