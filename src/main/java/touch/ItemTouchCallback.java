/*
 * Reorders a BaseListAdapter's data list in place while its rows are dragged in any of the four
 * directions. ItemTouchHelper calls onSelectedChanged when a drag begins, onMove each time the
 * held row passes another and clearView when it is let go. Each of these forwards to the adapter's
 * dragCallback only when one is set. onMove changes the data before notifying the adapter, so the
 * list and the shown rows stay in step.
 */
package touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import baseadapter.BaseListAdapter;

/**
 * Drags the rows of a BaseListAdapter to new places (no swipe) and tells its dragCallback where a
 * drag starts, moves and ends. Drags are started by the adapter's long-press listener.
 */
public final class ItemTouchCallback extends ItemTouchHelper.Callback {
    private final BaseListAdapter adapter;

    public ItemTouchCallback(BaseListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With false here, ItemTouchHelper starts no drag on its own long press, so a drag begins
        // only through an explicit startDrag call.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        // The moved row takes the target's place; the rows between shift by one.
        if (from < to) {
            // Example: moving from 1 to 3 in A,B,C,D,E rotates [B,C,D] left to [C,D,B], giving
            // A,C,D,B,E.
            Collections.rotate(adapter.data.subList(from, to + 1), -1);
        } else {
            // Moving from 3 to 1 rotates the same [B,C,D] right to [D,B,C].
            Collections.rotate(adapter.data.subList(to, from + 1), 1);
        }
        adapter.notifyItemMoved(from, to);
        if (adapter.dragCallback != null) {
            adapter.dragCallback.onItemDragMoving(source, from, target, to);
        }
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        super.onSelectedChanged(holder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && adapter.dragCallback != null) {
            adapter.dragCallback.onItemDragStart(holder, holder.getAdapterPosition());
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        super.clearView(recyclerView, holder);
        if (adapter.dragCallback != null) {
            adapter.dragCallback.onItemDragEnd(holder, holder.getAdapterPosition());
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
    }
}
