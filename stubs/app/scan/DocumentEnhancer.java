// Stand-in for the native document enhancer (opencv/image_enc engine): colour and black-and-white looks by ColorMatrix.
package app.scan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public final class DocumentEnhancer {

    /** mode 1: brighter, stronger colours and contrast; mode 2: black and white. */
    public static Bitmap enhanceDocument(Bitmap source, int mode) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(mode == 2 ? 0f : 1.3f);
        matrix.postConcat(contrast(mode == 2 ? 4f : 1.3f));
        return filter(source, matrix);
    }

    /** Scales each channel around mid-grey, then lifts it a little. */
    static ColorMatrix contrast(float scale) {
        float shift = (1f - scale) * 128f + 10f;
        return new ColorMatrix(new float[] {
                scale, 0, 0, 0, shift,
                0, scale, 0, 0, shift,
                0, 0, scale, 0, shift,
                0, 0, 0, 1, 0 });
    }

    static Bitmap filter(Bitmap source, ColorMatrix matrix) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
