// Host stand-in for MediaPlayer's native playback parameters (speed, pitch), which Robolectric's MediaPlayer shadow leaves out.
package shadows;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The player keeps the parameters it was last given and hands them back; a new player has the
 * defaults.
 */
@Implements(MediaPlayer.class)
public class ShadowPlaybackMediaPlayer extends ShadowMediaPlayer {
    private PlaybackParams playbackParams = new PlaybackParams();

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return playbackParams;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        playbackParams = params;
    }
}
