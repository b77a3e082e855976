package app.history;

import com.aresmob.scantranslator.R;

import swipe.SwipeCreator;
import swipe.SwipeMenu;
import swipe.SwipeMenuItem;

import app.support.AppUtils;
import compat.DrawableUtil;

public final class SwipeCreateMenuListener implements SwipeCreator {

    public final FavorFragment fragment;

    /**
     * Adds a single delete item to each row's swipe menu.
     */
    @Override
    public final void onCreateMenu(final SwipeMenu swipeMenu) {

        final SwipeMenuItem swipeMenuItem =
                new SwipeMenuItem(fragment.requireContext());

        // 100 dp converted for screen density, e.g. 300 px at density 3.0.
        swipeMenuItem.width =
                AppUtils.dpToPx(
                        fragment.requireContext(), 100.0F);

        // -1 is MATCH_PARENT, so the item fills the row height.
        swipeMenuItem.height = -1;
        swipeMenuItem.background =
                DrawableUtil.getDrawable(swipeMenuItem.context,
                        R.drawable.shape_background_delete);

        swipeMenuItem.icon =
                DrawableUtil.getDrawable(swipeMenuItem.context,
                        R.drawable.ic_delete);
        swipeMenu.items.add(swipeMenuItem);

    }

    public SwipeCreateMenuListener(final FavorFragment fragment) {
        this.fragment = fragment;
    }

}
