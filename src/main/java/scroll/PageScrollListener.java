/*
 * Acts only when a RecyclerView driven by a CarouselLayoutManager becomes idle. It measures how
 * far the centre view sits from the middle and smooth-scrolls horizontally by that distance.
 */
package scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;

/**
 * When a carousel stops scrolling, finishes the scroll so that its centre item sits in the middle.
 */
public final class PageScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Non-idle states return early, so the correction runs only after a drag or fling has
        // ended.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(layoutManager instanceof CarouselLayoutManager)) {
            return;
        }
        CarouselLayoutManager carousel = (CarouselLayoutManager) layoutManager;
        View center = carousel.findViewByPosition(carousel.getCenterItemPosition());
        if (center != null) {
            int offset = carousel.getOffsetCenterView(center);
            // A zero offset means the item is already centred; skipping it avoids a needless
            // scroll, since each correction ends idle and comes back here.
            if (offset != 0) {
                recyclerView.smoothScrollBy(offset, 0);
            }
        }
    }
}
