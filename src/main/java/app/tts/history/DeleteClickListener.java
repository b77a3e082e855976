/*
 * Click handler for a history row's delete button: it removes the row's key from the activity's
 * preferences and asks the activity to show the stored list again.
 */
package app.tts.history;

import android.content.SharedPreferences;
import android.view.View;

import com.telmetia.translator.ui.TTSActivity.HistoryCallback;

import app.prefs.PreferencesHolder;

public final class DeleteClickListener implements View.OnClickListener {
    public final TextListAdapter adapter;
    public final String text;
    public DeleteClickListener(TextListAdapter adapter, String text) {
        this.adapter = adapter;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        // The adapter's listener must be a HistoryCallback, or this cast throws.
        HistoryCallback callback = (HistoryCallback) adapter.listener;
        PreferencesHolder store = callback.getActivity().storage;
        // Without storage nothing is removed, but the list is still shown again.
        if (store != null) {
            // commit writes synchronously, so the removal is stored before showStorage runs.
            SharedPreferences.Editor editor = store.preferences.edit();
            editor.remove(text);
            editor.commit();
        }
        callback.getActivity().showStorage();
    }
}
