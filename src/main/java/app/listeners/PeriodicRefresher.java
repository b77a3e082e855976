/*
 * Runnable that refreshes the TTS activity's controls and reposts itself on the activity's handler
 * every 1000 ms until it is removed from that handler.
 */
package app.listeners;

import com.telmetia.translator.ui.TTSActivity;

public final class PeriodicRefresher implements Runnable {
    public final TTSActivity activity;

    @Override
    public final void run() {
        activity.updateControls();
        activity.handler.postDelayed(this, 1000);
    }

    public PeriodicRefresher(TTSActivity activity) {
        this.activity = activity;
    }
}
