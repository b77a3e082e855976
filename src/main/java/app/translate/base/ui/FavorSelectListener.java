package app.translate.base.ui;

import android.view.View;

import baseadapter.BaseListAdapter;

import com.telmetia.translator.ui.FavorActivity;

import dev.support.library.model.FavorModel;

/**
 * A row tap opens the selection mode (every row open, the delete button shown) and toggles that
 * row's selection.
 */
public final class FavorSelectListener implements BaseListAdapter.OnItemClickListener {
    public final FavorActivity activity;

    public FavorSelectListener(FavorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        for (FavorModel data : activity.favors) {
            data.setOpen(true);
        }
        activity.deleteButton.setVisibility(View.VISIBLE);
        FavorActivity.toggleSelection(activity, position);
    }
}
