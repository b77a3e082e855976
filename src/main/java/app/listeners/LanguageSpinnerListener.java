/*
 * Spinner listener that maps the selected position to a string from its own array, stops any
 * current speech, and saves that string as the pitch.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.telmetia.translator.ui.TTSActivity;

public final class LanguageSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final TTSActivity activity;

    public final String[] items;

    public LanguageSpinnerListener(TTSActivity tTSActivity, String[] strArr) {
        this.activity = tTSActivity;
        this.items = strArr;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // The position indexes the array passed to the constructor, not the adapter, so both must
        // list the same items in the same order.
        String str = this.items[i];
        TTSActivity tTSActivity = this.activity;
        tTSActivity.stopSpeaking();
        tTSActivity.savePitch(str);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
