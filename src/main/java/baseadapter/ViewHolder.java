/*
 * Wraps one row view with its adapter: getView finds a child by id once and keeps it in views, and
 * the setters and addOnClickListener all go through getView.
 */
package baseadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of a BaseListAdapter; looks its child views up once.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    public final BaseListAdapter adapter;
    public final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(BaseListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // An id the row lacks stores null, so it is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    /**
     * Hidden views keep their space (INVISIBLE).
     */
    public void setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
    }

    /**
     * Clicks on this child go to the adapter's childClickListener with the row position.
     */
    public void addOnClickListener(int viewId) {
        // This replaces any click listener the child had; the adapter's listener is read at click
        // time.
        getView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter.childClickListener != null) {
                    // The row's position is read when clicked, so it follows moves of a reused
                    // holder.
                    adapter.childClickListener.onChildClick(view, getLayoutPosition());
                }
            }
        });
    }
}
