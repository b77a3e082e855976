package recognizer;

import speech.SttRecognitionListener;

/**
 * What SttRecognitionListener restarts after a recoverable error: the same helper, the same language.
 */
public final class ListenTask implements SttRecognitionListener.RetryTarget {
    public final SpeechRecognizerHelper helper;
    public final String language;

    public ListenTask(SpeechRecognizerHelper helper, String language) {
        this.helper = helper;
        this.language = language;
    }
}
