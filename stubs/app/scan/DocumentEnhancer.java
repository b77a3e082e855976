// Stand-in for the native document enhancer (opencv/image_enc engine): colour and black-and-white looks by ColorMatrix.
package app.scan;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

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

    /** Applies the matrix pixel by pixel (works on every graphics back end). */
    static Bitmap filter(Bitmap source, ColorMatrix matrix) {
        float[] m = matrix.getArray();
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float r = Color.red(c), g = Color.green(c), b = Color.blue(c), a = Color.alpha(c);
            pixels[i] = Color.argb(channel(m, 15, r, g, b, a), channel(m, 0, r, g, b, a),
                    channel(m, 5, r, g, b, a), channel(m, 10, r, g, b, a));
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int channel(float[] m, int row, float r, float g, float b, float a) {
        float v = m[row] * r + m[row + 1] * g + m[row + 2] * b + m[row + 3] * a + m[row + 4];
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
