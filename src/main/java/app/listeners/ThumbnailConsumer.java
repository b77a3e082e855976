package app.listeners;

import android.graphics.Bitmap;

import com.telmetia.translator.ui.PhotoCameraActivity;

import functions.ResultConsumer;

public final class ThumbnailConsumer implements ResultConsumer {
    public final PhotoCameraActivity activity;

    @Override
    public final void onBitmapReady(Object object) {
        // Anything other than a Bitmap throws ClassCastException here.
        Bitmap bitmap = (Bitmap) object;
        activity.albumButton.setImageBitmap(bitmap);
    }

    public ThumbnailConsumer(PhotoCameraActivity activity) {
        this.activity = activity;
    }
}
