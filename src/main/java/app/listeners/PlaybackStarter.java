/*
 * Runnable that loads the activity's url into its media player, prepares the player synchronously
 * and starts playback; an IOException is only printed, and playback does not start.
 */
package app.listeners;

import com.telmetia.translator.ui.FullScreenActivity;

import java.io.IOException;

public final class PlaybackStarter implements Runnable {
    public final FullScreenActivity activity;

    @Override
    public final void run() {
        try {
            activity.mediaPlayer.setDataSource(activity.url);
            activity.mediaPlayer.prepare();
            activity.mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public PlaybackStarter(FullScreenActivity activity) {
        this.activity = activity;
    }
}
