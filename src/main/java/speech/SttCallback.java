package speech;

/**
 * Told by SttRecognitionListener how a recognition session ended: 0 after results, else the
 * SpeechRecognizer error code.
 */
public interface SttCallback {
    void onRecognitionFinished(int errorCode);
}
