package com.telmetia.translator.ui;

/**
 * Holds the recognized text handed to the translation result callback.
 */
public final class ExtractedText implements TextExtractionActivity.Marker {

    public final String text;

    public ExtractedText(String string) {
        this.text = string;
    }
}
