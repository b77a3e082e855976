// Stand-in for the native photo enhancer (opencv/image_enc engine): a grey-scale look by ColorMatrix.
package app.scan;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public final class PhotoEnhancer {

    /** The engine's two size arguments are not needed here: the whole bitmap is turned grey. */
    public static Bitmap enhancePhoto(Bitmap source, float width, float height) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        matrix.postConcat(DocumentEnhancer.contrast(1.1f));
        return DocumentEnhancer.filter(source, matrix);
    }
}
