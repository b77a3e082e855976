/*
 * Spinner listener for speech speed: it stops current speech, saves the chosen item as the new
 * speed, then schedules a duration refresh.
 */
package app.listeners;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.telmetia.translator.ui.TTSActivity;

public final class DelayedSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final TTSActivity activity;

    public DelayedSpinnerListener(TTSActivity tTSActivity) {
        this.activity = tTSActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        String str = (String) adapterView.getItemAtPosition(i);
        TTSActivity tTSActivity = this.activity;
        tTSActivity.stopSpeaking();
        tTSActivity.saveSpeed(str);
        // The refresh runs 300 ms after the speed is saved, not immediately; new Handler() binds
        // to the calling thread's looper, which is the UI thread where spinner callbacks arrive.
        new Handler().postDelayed(new DelayedRefreshRunnable(tTSActivity), 300);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
