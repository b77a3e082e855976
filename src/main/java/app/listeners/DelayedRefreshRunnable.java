/*
 * Runnable that asks the text-to-speech screen to recompute its duration when run; the speed
 * spinner listener posts it after a speed change.
 */
package app.listeners;

import com.telmetia.translator.ui.TTSActivity;

public final class DelayedRefreshRunnable implements Runnable {
    public final TTSActivity activity;

    public DelayedRefreshRunnable(TTSActivity tTSActivity) {
        this.activity = tTSActivity;
    }

    @Override
    public final void run() {
        TTSActivity tTSActivity = this.activity;
        tTSActivity.updateDuration();
    }
}
