/*
 * Forwards MediaPlayer errors to an optional PlaybackErrorCallback, which may be null.
 */
package app.base;

import android.media.MediaPlayer;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final BaseTranslateActivity.PlaybackErrorCallback callback;

    public ErrorListener(BaseTranslateActivity.PlaybackErrorCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        if (this.callback != null) {
            this.callback.onPlaybackError();
        }
        // Returning false marks the error unhandled, so the player then calls its completion
        // listener.
        return false;
    }
}
