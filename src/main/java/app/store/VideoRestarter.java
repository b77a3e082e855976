/*
 * Restarts the store dialog's video each time playback completes, so it loops for as long as the
 * dialog plays it.
 */
package app.store;

import android.media.MediaPlayer;

public final class VideoRestarter implements MediaPlayer.OnCompletionListener {
    public final StoreDialog dialog;

    public VideoRestarter(StoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        dialog.videoView.start();
    }
}
