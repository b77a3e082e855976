package app.translate.base.ui;

import baseadapter.BaseListAdapter;

import com.telmetia.translator.ui.FavorActivity;

/**
 * In the selection mode (rows open) a row tap toggles that row's selection; outside it a tap does
 * nothing (a long press opens the mode).
 */
public final class FavorSelectListener implements BaseListAdapter.OnItemClickListener {
    public final FavorActivity activity;

    public FavorSelectListener(FavorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        if (activity.favors.get(position).isOpen()) {
            FavorActivity.toggleSelection(activity, position);
        }
    }
}
