package app.listeners;

import android.graphics.Bitmap;

import com.telmetia.translator.ui.PhotoCameraActivity;

import io.reactivex.functions.Consumer;

public final class ThumbnailConsumer implements Consumer<Bitmap> {
    public final PhotoCameraActivity activity;

    @Override
    public final void accept(Bitmap bitmap) {
        activity.albumButton.setImageBitmap(bitmap);
    }

    public ThumbnailConsumer(PhotoCameraActivity activity) {
        this.activity = activity;
    }
}
