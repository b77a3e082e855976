package app.history;

import android.view.View;

import com.yanzhenjie.recyclerview.SwipeMenuLayout;

import dev.support.library.model.FavorModel;

import swipe.SwipeMenuClickArgs;
import swipe.SwipeMenuItemClick;

public final class SwipeMenuItemClickListener implements SwipeMenuItemClick {

    public final FavorFragment fragment;

    @Override
    public final void onMenuItemClick(final SwipeMenuClickArgs swipeMenuArg, final int position) {

        ((SwipeMenuLayout) swipeMenuArg.controller).e();
        // Only direction -1 is handled. The model is read before the row is removed, and the
        // database delete runs on its own thread so the list updates at once.
        if (swipeMenuArg.direction == -1) {
            final FavorModel favorModel =
                    fragment.favors.get(position);
            new Thread(new DeleteFavorTask(favorModel)).start();
            fragment.adapter.removeAt(position);
            // Once no rows remain, the empty view replaces the list.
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
