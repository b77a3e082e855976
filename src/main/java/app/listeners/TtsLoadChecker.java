/*
 * Polls every 200 ms on the given handler while the bound TTS service has an instance whose isTTS
 * is true. As soon as the service is unbound, has no instance or reports false, it resets the play
 * buttons and stops polling.
 */
package app.listeners;

import android.os.Handler;

import com.telmetia.translator.tts.TTSManager;
import com.telmetia.translator.ui.TTSActivity;

public final class TtsLoadChecker implements Runnable {
    public final TTSActivity activity;
    public final Handler handler;

    @Override
    public final void run() {
        TTSManager manager;
        // serviceBound is checked first, so ttsService is read only while the service is bound.
        boolean ready = activity.serviceBound
                && (manager = activity.ttsService.ttsInstance) != null
                && manager.isTTS();
        if (!ready) {
            activity.resetPlayButtons();
        } else {
            handler.postDelayed(this, 200);
        }
    }

    public TtsLoadChecker(TTSActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }
}
