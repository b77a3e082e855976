/*
 * Builds the swipe menu for each favorites row: one delete item with its own background and icon,
 * added to the right menu only, while the left menu stays empty.
 */
package app.history;

import com.aresmob.scantranslator.R;

import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import app.support.AppUtils;
import androidx.core.content.ContextCompat;

public final class SwipeCreateMenuListener implements SwipeMenuCreator {

    public final FavorFragment fragment;

    @Override
    public final void onCreateMenu(final SwipeMenu leftMenu, final SwipeMenu rightMenu, final int position) {

        final SwipeMenuItem swipeMenuItem =
                new SwipeMenuItem(fragment.requireContext());

        // 100 dp converted to pixels for the current display density.
        swipeMenuItem.setWidth(
                AppUtils.dpToPx(
                        fragment.requireContext(), 100.0F));

        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the item fills the row's height.
        swipeMenuItem.setHeight(-1);
        swipeMenuItem.setBackground(
                ContextCompat.getDrawable(fragment.requireContext(),
                        R.drawable.shape_background_delete));

        swipeMenuItem.setImage(
                ContextCompat.getDrawable(fragment.requireContext(),
                        R.drawable.ic_delete));
        // SwipeMenuItemClickListener acts on this item when the reported direction is -1.
        rightMenu.addMenuItem(swipeMenuItem);

    }

    public SwipeCreateMenuListener(final FavorFragment fragment) {
        this.fragment = fragment;
    }

}
