/*
 * Handles a tap on a favorites row: writes the saved language pair into the stored settings, then
 * posts a HistoryRecordEvent carrying the row's source and target texts.
 */
package app.history;

import android.os.Bundle;

import dev.support.library.model.FavorModel;

import app.support.HttpLineFormatter;
import events.HistoryRecordEvent;
import baseadapter.BaseListAdapter;
import org.greenrobot.eventbus.EventBus;

public final class HistoryItemClickListener implements BaseListAdapter.OnItemClickListener {

    public final FavorFragment fragment;

    @Override
    public final void onItemClick(final int position) {
        final FavorModel favorModel = fragment.favors.get(position);

        // These locale keys differ from the conversation keys ConversationFragment reads, so the
        // conversation's language pair stays unchanged.
        HttpLineFormatter.setUserLanguage("key_translated_source_locale", favorModel.getSourceLanguage());

        HttpLineFormatter.setUserRegion("key_translated_target_locale", favorModel.getTargetLanguage());

        final Bundle bundle = new Bundle();

        // Receivers read the texts back under extra_history_source and extra_history_target from
        // the event's extras.
        bundle.putString("extra_history_source", favorModel.getSourceText());

        bundle.putString("extra_history_target", favorModel.getTargetText());
        EventBus.getDefault()
                .post(new HistoryRecordEvent(bundle));

    }

    public HistoryItemClickListener(final FavorFragment fragment) {
        this.fragment = fragment;
    }

}
