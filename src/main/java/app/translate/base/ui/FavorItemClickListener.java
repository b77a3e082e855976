package app.translate.base.ui;

import android.view.View;

import baseadapter.BaseListAdapter;

import com.telmetia.translator.ui.FavorActivity;

/**
 * A tap on a row's check (shown only in the selection mode) toggles that row's selection.
 */
public final class FavorItemClickListener implements BaseListAdapter.OnChildClickListener {
    public final FavorActivity activity;

    public FavorItemClickListener(FavorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildClick(View view, int position) {
        FavorActivity.toggleSelection(activity, position);
    }
}
