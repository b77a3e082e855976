package recognizer;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import speech.SttRecognitionListener;

/**
 * Owns SttActivity's SpeechRecognizer: made on the first start, then reused until the activity
 * clears it. The context is only kept here, since the activity builds this in a field initializer.
 */
public final class SpeechRecognizerHelper {
    public final Context context;
    public SpeechRecognizer speechRecognizer;
    public SttRecognitionListener recognitionListener;

    public SpeechRecognizerHelper(Context context) {
        this.context = context;
    }

    public SpeechRecognizer getSpeechRecognizer() {
        return speechRecognizer;
    }

    /**
     * Listens in the given language (e.g. "en_US") with partial results; false if the recognizer
     * could not be made or started.
     */
    public boolean startListening(String language, SttRecognitionListener listener) {
        try {
            if (speechRecognizer == null) {
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            }
            recognitionListener = listener;
            speechRecognizer.setRecognitionListener(listener);
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
            intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
            speechRecognizer.startListening(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
