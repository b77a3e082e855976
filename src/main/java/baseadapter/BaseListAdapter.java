/*
 * Maps the data list to RecyclerView rows: a lone empty row while the list is empty and an empty
 * view is set, otherwise the items and then a footer row when footerLayout has children.
 * getItemCount and getItemViewType choose rows from data, emptyLayout and footerLayout.
 * onCreateViewHolder inflates rows and wires clicks, and onBindViewHolder wires the drag toggle
 * before calling convert.
 */
package baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import itemtype.ItemTypeRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: one row layout, or one per type when typeRegistry is set.
 * While the list is empty the empty view is the only row; the footer row follows the items.
 * Subclasses bind a row in convert.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Checked before typeRegistry in onCreateViewHolder, so a registry type equal to either would
     * get that row's view.
     */
    public static final int EMPTY_VIEW = 0x555;
    public static final int FOOTER_VIEW = 0x333;

    public final int layoutId;
    /**
     * Never null after the constructor; items reach convert as Object.
     */
    public List data;
    public Context context;
    public ItemTypeRegistry typeRegistry;
    /**
     * footerLayout is never created here; it must be assigned with children for a footer row to
     * appear.
     */
    public FrameLayout emptyLayout;
    public LinearLayout footerLayout;
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;
    public OnChildClickListener childClickListener;

    /**
     * Drag to reorder: with dragEnabled and itemTouchHelper set, a row (or its toggleViewId child)
     * carries its holder as tag and gets longPressListener, or toggleTouchListener when
     * longPressDrag is off. dragCallback hears where a drag starts, moves and ends.
     */
    public boolean dragEnabled;
    public ItemTouchHelper itemTouchHelper;
    public int toggleViewId;
    public boolean longPressDrag;
    public View.OnTouchListener toggleTouchListener;
    public View.OnLongClickListener longPressListener;
    public OnItemDragListener dragCallback;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    public interface OnChildClickListener {
        void onChildClick(View view, int position);
    }

    public interface OnItemDragListener {
        void onItemDragStart(RecyclerView.ViewHolder holder, int position);

        void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

        void onItemDragEnd(RecyclerView.ViewHolder holder, int position);
    }

    public BaseListAdapter(int layoutId, List data) {
        this.layoutId = layoutId;
        this.data = data == null ? new ArrayList() : data;
    }

    public abstract void convert(ViewHolder holder, Object item);

    /**
     * null when position is outside the list.
     */
    public Object getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        }
        // Clearing first makes a second call replace the empty view rather than add to it.
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        // The row count may switch to or from the single empty row.
        notifyDataSetChanged();
    }

    /**
     * 1 while the empty view is shown, else 0.
     */
    public int getEmptyViewCount() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && data.isEmpty() ? 1 : 0;
    }

    public void removeAt(int position) {
        // A full refresh, since removing the last item may switch to the empty row.
        data.remove(position);
        notifyDataSetChanged();
    }

    /**
     * The child viewId of the row shown at position, or null when that row is not laid out.
     */
    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        return holder == null ? null : holder.getView(viewId);
    }

    @Override
    public int getItemCount() {
        // The empty row hides the footer: no items, an empty view and a filled footer still give
        // 1.
        if (getEmptyViewCount() == 1) {
            return 1;
        }
        // For example, 5 items and a footer with a child give 6 rows, with the footer at position
        // 5, which getItemViewType maps to FOOTER_VIEW.
        return data.size() + (footerLayout != null && footerLayout.getChildCount() > 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            return EMPTY_VIEW;
        }
        if (position == data.size()) {
            return FOOTER_VIEW;
        }
        // Without a registry every item is type 0, inflated from layoutId.
        return typeRegistry != null ? typeRegistry.getItemType(data.get(position)) : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (viewType == EMPTY_VIEW) {
            return new ViewHolder(this, emptyLayout);
        }
        if (viewType == FOOTER_VIEW) {
            return new ViewHolder(this, footerLayout);
        }
        int layout = typeRegistry != null ? typeRegistry.getLayoutId(viewType) : layoutId;
        final ViewHolder holder = new ViewHolder(this, LayoutInflater.from(context).inflate(layout, parent, false));
        // The position is read at click time, as a recycled holder shows different items over its
        // life.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getLayoutPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // With no listener this returns false, leaving the long press unconsumed.
                return itemLongClickListener != null && itemLongClickListener.onItemLongClick(holder.getLayoutPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == EMPTY_VIEW || viewType == FOOTER_VIEW) {
            return;
        }
        if (dragEnabled && itemTouchHelper != null) {
            // toggleViewId 0 makes the whole row the drag handle.
            View toggle = toggleViewId != 0 ? holder.getView(toggleViewId) : holder.itemView;
            // The tag lets the shared listeners find which holder was touched.
            toggle.setTag(holder);
            if (longPressDrag) {
                // When the toggle is the row itself, this replaces the long-click listener set in
                // onCreateViewHolder.
                toggle.setOnLongClickListener(longPressListener);
            } else {
                toggle.setOnTouchListener(toggleTouchListener);
            }
        }
        // convert runs last, so a subclass may override any listener set above.
        convert(holder, data.get(position));
    }
}
