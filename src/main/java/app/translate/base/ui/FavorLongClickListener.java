package app.translate.base.ui;

import android.view.View;

import baseadapter.BaseListAdapter;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.ui.FavorActivity;

import dev.support.library.model.FavorModel;

/**
 * A long press opens the selection mode (every row open with its check, the delete button shown,
 * back becomes cancel) and toggles the pressed row's selection.
 */
public final class FavorLongClickListener implements BaseListAdapter.OnItemLongClickListener {
    public final FavorActivity activity;

    public FavorLongClickListener(FavorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(int position) {
        for (FavorModel data : activity.favors) {
            data.setOpen(true);
        }
        activity.adapter.notifyDataSetChanged();
        activity.deleteButton.setVisibility(View.VISIBLE);
        activity.backButton.setImageResource(R.drawable.text_ic_clear);
        FavorActivity.toggleSelection(activity, position);
        return true;
    }
}
