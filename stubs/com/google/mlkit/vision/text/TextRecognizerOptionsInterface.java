// Stand-in for ML Kit's recognizer options: each names the OCR language of the stand-in engine.
package com.google.mlkit.vision.text;

public interface TextRecognizerOptionsInterface {
    /** The tesseract language of this script. */
    String getEngineLanguage();
}
