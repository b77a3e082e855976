package ocr;

/**
 * Hears how an OcrTranslator run goes, on the main thread.
 */
public interface TranslateContract {
    /** The picture is being recognized. */
    void onStart();

    /** {detected language code or "", recognized text}. */
    void onSuccess(String[] result);

    /** No picture, no text, or the request failed. */
    void onError();
}
