/*
 * Hierarchy listener that makes each ImageView added to the watched ViewGroup keep its aspect
 * ratio and fill its bounds by center cropping; other children and removals are ignored.
 */
package app.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class ChildImageScaler implements ViewGroup.OnHierarchyChangeListener {
    @Override
    public final void onChildViewAdded(View parent, View child) {
        if (child instanceof ImageView) {
            ImageView childImage = (ImageView) child;
            childImage.setAdjustViewBounds(true);
            childImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
    }
}
