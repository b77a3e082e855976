/*
 * Binds each ChatMessage to a chat row. Source messages show their flag in the source slot and use
 * the source bubble background; other messages use the target slot and background. Every row shows
 * the source text and either the translation or, while it is still null, a progress indicator. The
 * two speaker icons are lit while that side is being spoken and report clicks through the base
 * adapter's child click listeners. Flag drawables are found by reflection on LanguageCodes fields
 * named after the language code.
 */
package app.ui.adapter;

import android.view.View;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.manager.ChatMessage;

import java.lang.reflect.Field;
import java.util.List;

import baseadapter.BaseListAdapter;
import baseadapter.ViewHolder;
import flags.LanguageCodes;

public final class ConversationAdapter extends BaseListAdapter {
    public ConversationAdapter(List<?> data) {
        super(R.layout.item_conversation, data);
    }

    @Override
    public void convert(ViewHolder holder, Object item) {
        ChatMessage message = (ChatMessage)item;
        View layout;
        // The same container view is reused for both kinds of row, so only its background tells
        // source and target apart.
        if (message.isSource()) {
            holder.setVisible(R.id.item_source, true);
            holder.setImageResource(R.id.item_source, this.getLanguageResId(message.getSourceLanguage()));
            layout = holder.getView(R.id.item_source_container);
            layout.setBackgroundResource(R.drawable.source_pop);
            holder.setVisible(R.id.item_target, false);
        } else {
            holder.setVisible(R.id.item_source, false);
            layout = holder.getView(R.id.item_source_container);
            layout.setBackgroundResource(R.drawable.target_pop);
            holder.setVisible(R.id.item_target, true);
            // The target-side flag is also looked up from the message's source language.
            holder.setImageResource(R.id.item_target, this.getLanguageResId(message.getSourceLanguage()));
        }

        holder.setText(R.id.item_source_tv, message.getSourceText());
        // A null target text means the translation is still pending, so the spinner shows and the
        // old text is blanked.
        if (message.getTargetText() == null) {
            holder.setVisible(R.id.item_progress_translate, true);
            holder.setText(R.id.item_target_tv, "");
        } else {
            holder.setText(R.id.item_target_tv, message.getTargetText());
            holder.setVisible(R.id.item_progress_translate, false);
        }

        holder.setImageResource(R.id.item_source_sound, message.isSourceSpeak() ? R.drawable.icon_play_light : R.drawable.icon_play);
        holder.setImageResource(R.id.item_target_sound, message.isTargetSpeak() ? R.drawable.icon_play_light : R.drawable.icon_play);
        holder.addOnClickListener(R.id.item_source_sound);
        holder.addOnClickListener(R.id.item_target_sound);
        // Marking the holder non-recyclable keeps these per-message views from being reused for
        // other rows.
        holder.setIsRecyclable(false);
    }

    // Resolves the resource id for a language code by field name, falling back to the field "a"
    public int getLanguageResId(String language) {
        // Stays 0 only if both lookups below fail.
        int id = 0;
        try {
            // The field "a" is read first as the default, so an unknown code still yields a
            // drawable.
            Field field = LanguageCodes.class.getField("a");
            id = (Integer)field.get((Object)null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A null or unknown code makes getField throw; the exception is caught and the default
            // id is kept. For example, "fr" returns LanguageCodes.fr if that public static field
            // exists, and LanguageCodes.a otherwise.
            Field field = LanguageCodes.class.getField(language);
            id = (Integer)field.get((Object)null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }
}
