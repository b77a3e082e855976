package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import baseadapter.BaseListAdapter;

/**
 * A long press on a row starts dragging it; the row carries its holder as tag.
 */
public final class DragCallback implements View.OnLongClickListener {
    private final BaseListAdapter adapter;

    public DragCallback(BaseListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        if (adapter.dragEnabled && adapter.itemTouchHelper != null) {
            adapter.itemTouchHelper.startDrag((RecyclerView.ViewHolder) view.getTag());
        }
        return true;
    }
}
