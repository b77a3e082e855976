// Host stand-in for the device text-to-speech engine: Robolectric's TextToSpeech shadow, silent once shut down.
package shadows;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Utterances are reported on the main looper in queue order (onStart, then onDone), and none is
 * reported after shutdown(), as an engine that has been released says nothing more.
 */
@Implements(TextToSpeech.class)
public class ShadowTtsEngine extends ShadowTextToSpeech {

    @Implementation
    @Override
    protected int speak(CharSequence text, int queueMode, Bundle params, final String utteranceId) {
        int result = super.speak(text, queueMode, params, null);
        if (result == TextToSpeech.SUCCESS && utteranceId != null) {
            final Handler main = new Handler(Looper.getMainLooper());
            main.post(new Runnable() {
                @Override
                public void run() {
                    final UtteranceProgressListener listener = getUtteranceProgressListener();
                    if (isShutdown() || listener == null) {
                        return;
                    }
                    listener.onStart(utteranceId);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isShutdown()) {
                                listener.onDone(utteranceId);
                            }
                        }
                    });
                }
            });
        }
        return result;
    }
}
