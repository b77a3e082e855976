package com.telmetia.translator.ui;

import jobs.ResultCallback;

/**
 * Wraps a Marker so it can serve as the Translator's ResultCallback.
 */
public final class ExtractionResultAdapter implements ResultCallback {

    public final TextExtractionActivity.Marker resultCallback;

    public ExtractionResultAdapter(TextExtractionActivity.Marker resultCallback) {
        this.resultCallback = resultCallback;
    }
}
