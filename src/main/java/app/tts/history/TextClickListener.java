/*
 * Click handler for a history row's select button: it puts the text stored under the row's key
 * into the activity's input field, then notifies the activity.
 */
package app.tts.history;

import android.view.View;

import com.telmetia.translator.ui.TTSActivity;
import com.telmetia.translator.ui.TTSActivity.HistoryCallback;

public final class TextClickListener implements View.OnClickListener {
    public final TextListAdapter adapter;
    public final String text;
    public TextClickListener(TextListAdapter adapter, String key, String value) {
        this.adapter = adapter;
        this.text = key;
    }

    @Override
    public final void onClick(View v) {
        TTSActivity activity = ((HistoryCallback) adapter.listener).getActivity();
        String info = activity.getStoredText(text);
        // A key with no stored text leaves the input unchanged, but onHistoryItemSelected still
        // runs.
        if (info != null) {
            activity.textInput.setText(info);
        }
        activity.onHistoryItemSelected();
    }
}
