/*
 * Glide bitmap transformation that adds one offset, brightness times 255, to the red, green and
 * blue channels of every pixel and leaves alpha unchanged. The cache key, equals and hashCode all
 * depend only on the brightness value, so Glide treats two instances with equal brightness as the
 * same transformation.
 */
package imagefilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that shifts the brightness of a picture: -1 is black, 0 unchanged, 1 white.
 */
public final class FilterTransformation extends BitmapTransformation {
    public final float brightness;

    public FilterTransformation(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the source's size and ignores outWidth and outHeight; the bitmap comes
        // from Glide's pool so that memory can be reused.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        // Example: 0.2 gives an offset of 51, so a channel at 100 becomes 151. -1 gives -255,
        // which drives every channel to 0.
        float shift = brightness * 255;
        ColorMatrix matrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, shift,
                0, 1, 0, 0, shift,
                0, 0, 1, 0, shift,
                0, 0, 0, 1, 0});
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The class name is part of the key, so it differs from the keys of other transformations
        // that use the same number.
        messageDigest.update(("imagefilter.FilterTransformation" + brightness).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FilterTransformation && ((FilterTransformation) o).brightness == brightness;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(brightness) + 31;
    }
}
