/*
 * Adapts the job ResultCallback to a TextExtractionActivity.Marker by forwarding only success,
 * with the produced file, and ignoring start and error events.
 */
package com.telmetia.translator.ui;

import java.io.File;

import jobs.ResultCallback;

public final class ExtractionResultAdapter implements ResultCallback {

    public final TextExtractionActivity.Marker resultCallback;

    public ExtractionResultAdapter(TextExtractionActivity.Marker resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(File file) {
        resultCallback.onSuccess(file);
    }

    @Override
    public void onError(Throwable error) {
    }
}
