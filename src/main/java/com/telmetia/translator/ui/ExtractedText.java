package com.telmetia.translator.ui;

import com.telmetia.translator.manager.HistoryManager;

import java.io.File;

/**
 * Holds the recognized text; once the picture is stored, saves both to the scan history (type 1000).
 */
public final class ExtractedText implements TextExtractionActivity.Marker {

    public final String text;

    public ExtractedText(String string) {
        this.text = string;
    }

    @Override
    public void onSuccess(File file) {
        HistoryManager.addAsync(text, "", "", file.getAbsolutePath(), "", 1000, "", "");
    }
}
