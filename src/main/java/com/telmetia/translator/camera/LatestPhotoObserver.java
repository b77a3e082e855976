package com.telmetia.translator.camera;

import android.graphics.Bitmap;

import com.telmetia.translator.ui.OcrActivity;

import io.reactivex.functions.Consumer;

/**
 * Shows the newest photo on the album button.
 */
public final class LatestPhotoObserver implements Consumer<Bitmap> {
    public final OcrActivity activity;

    public LatestPhotoObserver(OcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Bitmap bitmap) {
        activity.albumButton.setImageBitmap(bitmap);
    }
}
