package app.ui.adapter;

import android.view.View;

import com.aresmob.scantranslator.R;

import dev.support.library.model.FavorModel;

import java.util.ArrayList;

import baseadapter.BaseListAdapter;
import baseadapter.ViewHolder;

/**
 * Shows each favourite as a source/target text pair in the history row layout, with no click
 * handlers on the row; an open row (selection mode) shows its check, a clickable child.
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
        holder.getView(R.id.iv_favor_select).setVisibility(model.isOpen() ? View.VISIBLE : View.GONE);
        holder.setImageResource(R.id.iv_favor_select, model.isSelect() ? R.drawable.text_ic_selected : R.drawable.favor_ic_unselected);
        holder.addOnClickListener(R.id.iv_favor_select);
    }
}
