package com.telmetia.translator.camera;

import com.telmetia.translator.ui.OcrActivity;

import java.io.File;

/**
 * On the main thread: the saved picture goes on to the screen of the chosen mode.
 */
public final class SaveImageRunnable implements Runnable {
    public final OcrActivity activity;
    public final File file;

    public SaveImageRunnable(OcrActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        activity.handleSelectedImage(file);
    }
}
