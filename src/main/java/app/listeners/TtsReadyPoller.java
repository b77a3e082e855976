/*
 * Retries every 200 ms until the service is bound, has an instance and reports isTTS true. It then
 * swaps the listen button for the pause and stop buttons and stops retrying, with no limit on the
 * number of attempts.
 */
package app.listeners;

import android.os.Handler;
import android.view.View;

import com.telmetia.translator.tts.TTSManager;
import com.telmetia.translator.ui.TTSActivity;

/// Waits until TTS is active, then shows the pause and stop controls.
public final class TtsReadyPoller implements Runnable {
    public final TTSActivity activity;
    public final Handler handler;

    @Override
    public final void run() {
        TTSManager manager;
        boolean ok = activity.serviceBound
                && (manager = activity.ttsService.ttsInstance) != null
                && manager.isTTS();
        if (ok) {
            // INVISIBLE, unlike GONE, keeps the listen button's space, so the surrounding layout
            // does not shift.
            activity.listenButton.setVisibility(View.INVISIBLE);
            activity.pauseButton.setVisibility(View.VISIBLE);
            activity.stopButton.setVisibility(View.VISIBLE);
        } else {
            handler.postDelayed(this, 200);
        }
    }

    public TtsReadyPoller(TTSActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }
}
