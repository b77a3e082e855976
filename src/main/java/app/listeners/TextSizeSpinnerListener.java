/*
 * Applies the selected spinner item, parsed as a number, as the text size of the input field.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.telmetia.translator.ui.TTSActivity;

public final class TextSizeSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final TTSActivity activity;

    public TextSizeSpinnerListener(TTSActivity tTSActivity) {
        this.activity = tTSActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the item "18" gives 18sp; an item that is not a
        // number throws NumberFormatException.
        this.activity.textInput.setTextSize(2, Float.parseFloat((String) adapterView.getItemAtPosition(i)));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
