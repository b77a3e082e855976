package ocr;

/**
 * Hears how an OcrTranslator run goes, on the main thread.
 */
public interface TranslateContract {
    /** The picture is being recognized. */
    void showRecognizing();

    /** {detected language code or "", recognized text}. */
    void onOcrResult(String[] result);

    /** No picture, no text, or the request failed. */
    void onOcrError();
}
