package app.ui.adapter;

import com.aresmob.scantranslator.R;

import dev.support.library.model.FavorModel;

import java.util.ArrayList;

import baseadapter.BaseListAdapter;
import baseadapter.ViewHolder;

/**
 * Shows each favourite as a source/target text pair in the history row layout, with no click
 * handlers.
 */
public final class FavorAdapter extends BaseListAdapter {
    public FavorAdapter(ArrayList<FavorModel> data) {
        super(R.layout.item_history_view, data);
    }

    @Override
    public void convert(ViewHolder holder, Object item) {
        FavorModel model = (FavorModel)item;
        holder.setText(R.id.tv_history_source, model.getSourceText());
        holder.setText(R.id.tv_history_target, model.getTargetText());
    }
}
