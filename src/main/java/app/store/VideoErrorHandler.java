/*
 * On a playback error, paints the store dialog's video view opaque white. It returns false, which
 * MediaPlayer treats as unhandled, so the completion listener is called afterward.
 */
package app.store;

import android.media.MediaPlayer;

public final class VideoErrorHandler implements MediaPlayer.OnErrorListener {
    public final StoreDialog dialog;

    public VideoErrorHandler(StoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        dialog.videoView.setBackgroundColor(0xffffffff);
        return false;
    }
}
