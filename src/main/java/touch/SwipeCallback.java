/*
 * Configures ItemTouchHelper behaviour through public fields set after construction: dragEnabled
 * and swipeEnabled are returned by i and j, directions overrides the layout-based flag choice in
 * f, dropGuard decides n and is told by q, and feedback runs from a and from p. Every field may
 * stay null or false; a null provider falls back to layout defaults, a null guard refuses drops,
 * and null feedback is skipped.
 */
package touch;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SwipeCallback extends ItemTouchHelper.Callback {
    public DropGuard dropGuard;
    public boolean dragEnabled;
    public boolean swipeEnabled;
    public FeedbackHandler feedback;
    public DirectionProvider directions;

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.ViewHolder vh) {
        // The superclass work runs before feedback.
        super.a(recyclerView, vh);
        if (feedback != null) {
            feedback.perform();
        }
    }

    @Override
    public int f(RecyclerView recyclerView, RecyclerView.ViewHolder vh) {
        DirectionProvider provider = directions;
        if (provider != null) {
            // A provider, when set, wins over any layout manager.
            return k(provider.getDragFlags(), directions.getSwipeFlags());
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it must be tested first or grids would
        // take the list branch.
        if (layoutManager instanceof GridLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getOrientation() == 0 ?
                    k(15, 3):
                    k(15, 12);
        }
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getOrientation() == 0 ?
                    k(12, 3):
                    k(3, 12);
        }
        // No layout manager, or an unrecognised one, yields k(0, 0).
        return k(0, 0);
    }

    @Override
    public boolean i() {
        return dragEnabled;
    }

    @Override
    public boolean j() {
        return swipeEnabled;
    }

    @Override
    public void l(Canvas canvas,
                  RecyclerView recyclerView,
                  RecyclerView.ViewHolder viewHolder,
                  float dx,
                  float dy,
                  int actionState,
                  boolean isCurrentlyActive) {
        // Fade the item out while it is swiped
        if (actionState == 1) {
            // Alpha stays 1 for other layout managers. Example: in a vertical list (orientation
            // 1), an item 400 px wide dragged to dx = -100 gets alpha 1 - 100/400 = 0.75.
            float alpha = 1.0f;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                int orientation = llm.getOrientation();
                if (orientation == 0) {
                    alpha = 1.0f - (Math.abs(dy) / viewHolder.itemView.getHeight());
                } else if (orientation == 1) {
                    alpha = 1.0f - (Math.abs(dx) / viewHolder.itemView.getWidth());
                }
            }
            viewHolder.itemView.setAlpha(alpha);
        }
        // Default drawing always runs, whatever the action state.
        super.l(canvas, recyclerView, viewHolder, dx, dy, actionState, isCurrentlyActive);
    }

    @Override
    public boolean n(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Without a dropGuard, n always returns false.
        return dropGuard != null && dropGuard.canDrop();
    }

    @Override
    public void p(RecyclerView.ViewHolder vh, int actionState) {
        // Action state 0 gives no feedback.
        if (feedback != null && actionState != 0) {
            feedback.perform();
        }
    }

    @Override
    public void q(RecyclerView.ViewHolder viewHolder) {
        if (dropGuard != null) {
            dropGuard.onDragCleared();
        }
    }
}
