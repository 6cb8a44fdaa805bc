/*
 * Swipe rules for the card stack: cards can be thrown up, down or left but never dragged to
 * reorder, are tilted as they move, and each completed swipe is reported to one DragOutListener.
 * The listener must be set before swipes happen; otherwise a swipe only clears the card's touch
 * listener.
 */
package news.buzznews.app.activity.news;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragCallback extends ItemTouchHelper.Callback {

    private DragOutListener dragOutListener;

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag flags are 0 and swipe flags exclude RIGHT, so a rightward swipe is not accepted.
        return makeMovementFlags(0, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        viewHolder.itemView.setTranslationX(dX);
        viewHolder.itemView.setTranslationY(dY);
        // Replaces the default drawing without calling super. Example: a 1000 px card moved -500
        // px tilts -9 degrees; a full-width move gives 18 degrees.
        viewHolder.itemView.setRotation(dX / viewHolder.itemView.getWidth() * 18);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Clears any touch listener on the swiped card's view before the listener removes the
        // item.
        viewHolder.itemView.setOnTouchListener(null);

        if (dragOutListener != null) {
            dragOutListener.onViewDragOut();
        }
    }

    public void setDragOutListener(DragOutListener dragOutListener) {
        this.dragOutListener = dragOutListener;
    }

    public interface DragOutListener {
        void onViewDragOut();
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // The card counts as swiped once moved 20% of its size; a 1000 px wide card released after
        // 200 px sideways is thrown out.
        return 0.2f;
    }
}
