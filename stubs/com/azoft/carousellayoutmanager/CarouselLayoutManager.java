// Stand-in for azoft's CarouselLayoutManager (not served): a horizontal row that reports its centre item and lets a listener zoom the others.
package com.azoft.carousellayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CarouselLayoutManager extends LinearLayoutManager {

    public interface PostLayoutListener {
        /** itemPositionToCenterDiff: 0 at the centre, 1 one item width to the right, -1 to the left. */
        void transformChild(View child, float itemPositionToCenterDiff);
    }

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }

    private final List<OnCenterItemSelectionListener> onCenterItemSelectionListeners = new ArrayList<>();
    private PostLayoutListener postLayoutListener;
    private int maxVisibleItems = 2;
    private int centerItemPosition = RecyclerView.NO_POSITION;

    /**
     * The library's CarouselLayoutManager takes an orientation and overlaps its items around the
     * centre; this one always lays out a plain side-by-side horizontal row, so items keep their
     * full width.
     */
    public CarouselLayoutManager() {
        super(null, RecyclerView.HORIZONTAL, false);
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    /** Items further than this many positions from the centre are not shown. */
    public void setMaxVisibleItems(int maxVisibleItems) {
        this.maxVisibleItems = maxVisibleItems;
        requestLayout();
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        onCenterItemSelectionListeners.add(listener);
    }

    public int getCenterItemPosition() {
        return centerItemPosition;
    }

    /** How far the view's centre lies right of the row's centre, in pixels. */
    public int getOffsetCenterView(View view) {
        return (getDecoratedLeft(view) + getDecoratedRight(view)) / 2 - getWidth() / 2;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        afterLayout();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        afterLayout();
        return scrolled;
    }

    private void afterLayout() {
        int center = RecyclerView.NO_POSITION;
        float nearest = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = Math.max(1, getDecoratedMeasuredWidth(child));
            float diff = getOffsetCenterView(child) / (float) width;
            // Items past maxVisibleItems are only made INVISIBLE, so they still take their place
            // in the row.
            child.setVisibility(Math.abs(diff) > maxVisibleItems ? View.INVISIBLE : View.VISIBLE);
            if (postLayoutListener != null) {
                postLayoutListener.transformChild(child, diff);
            }
            if (Math.abs(diff) < nearest) {
                nearest = Math.abs(diff);
                center = getPosition(child);
            }
        }
        if (center != centerItemPosition && center != RecyclerView.NO_POSITION) {
            centerItemPosition = center;
            for (OnCenterItemSelectionListener listener : onCenterItemSelectionListeners) {
                listener.onCenterItemChanged(center);
            }
        }
    }
}
