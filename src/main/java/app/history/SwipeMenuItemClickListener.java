/*
 * Handles the favorites swipe menu: it closes the menu and, for the right-side delete item,
 * removes the favorite from the database in the background and from the list at once.
 */
package app.history;

import android.view.View;

import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;

import dev.support.library.model.FavorModel;

public final class SwipeMenuItemClickListener implements OnItemMenuClickListener {

    public final FavorFragment fragment;

    @Override
    public final void onItemClick(final SwipeMenuBridge swipeMenuArg, final int position) {

        swipeMenuArg.closeMenu();
        // -1 is the library's right-side direction, where the delete item sits; other directions
        // only close the menu.
        if (swipeMenuArg.getDirection() == -1) {
            // Read before removeAt, since afterwards position points at the next row.
            final FavorModel favorModel =
                    fragment.favors.get(position);
            // The delete runs on its own thread and is not awaited; the row goes away immediately.
            new Thread(new DeleteFavorTask(favorModel)).start();
            fragment.adapter.removeAt(position);
            // With zero rows left the empty view replaces the list; otherwise the list is shown.
            if (fragment.adapter.getItemCount() == 0) {
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.favorList.setVisibility(View.GONE);
            } else {
                fragment.emptyView.setVisibility(View.GONE);
                fragment.favorList.setVisibility(View.VISIBLE);

            }
        }
    }

    public SwipeMenuItemClickListener(final FavorFragment fragment) {
        this.fragment = fragment;
    }

}
