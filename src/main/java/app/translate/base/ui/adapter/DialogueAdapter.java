package app.translate.base.ui.adapter;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.bean.DialogueBean;

import java.util.List;

import baseadapter.BaseListAdapter;
import baseadapter.ViewHolder;

/**
 * One row per utterance: the speaking side's flag and bubble, the recognized text, and the
 * translation or, while it is pending, a spinner. Both speaker icons are child clicks.
 */
public final class DialogueAdapter extends BaseListAdapter {
    public DialogueAdapter(int layoutId, List<DialogueBean> data) {
        super(layoutId, data);
    }

    @Override
    public void convert(ViewHolder holder, Object item) {
        DialogueBean bean = (DialogueBean) item;
        holder.setVisible(R.id.item_source, bean.isSource());
        holder.setVisible(R.id.item_target, !bean.isSource());
        holder.getView(R.id.item_source_container).setBackgroundResource(bean.isSource() ? R.drawable.source_pop : R.drawable.target_pop);
        holder.setText(R.id.item_source_tv, bean.getSourceText());
        holder.setText(R.id.item_target_tv, bean.getTargetText() == null ? "" : bean.getTargetText());
        holder.setVisible(R.id.item_progress_translate, bean.getTargetText() == null);
        holder.setImageResource(R.id.item_source_sound, bean.isSourceSpeek() ? R.drawable.icon_play_light : R.drawable.icon_play);
        holder.setImageResource(R.id.item_target_sound, bean.isTargetSpeek() ? R.drawable.icon_play_light : R.drawable.icon_play);
        holder.addOnClickListener(R.id.item_source_sound);
        holder.addOnClickListener(R.id.item_target_sound);
    }
}
