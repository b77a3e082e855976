/*
 * Rx consumer that sets each received bitmap as the album button's image, replacing the previous
 * one.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.widget.ImageView;

import io.reactivex.functions.Consumer;

public final class ThumbnailConsumer implements Consumer<Bitmap> {
    public final ImageView albumButton;

    @Override
    public final void accept(Bitmap bitmap) {
        albumButton.setImageBitmap(bitmap);
    }

    public ThumbnailConsumer(ImageView albumButton) {
        this.albumButton = albumButton;
    }
}
