/*
 * Converts one recognized element into a RecognizedText.TextElement, passing along the matrix it
 * was given so coordinates can be transformed in TextComponent.
 */
package text;

import android.graphics.Matrix;

import com.google.android.gms.internal.mlkit_vision_text_common.zzu;
import com.google.android.gms.internal.mlkit_vision_text_common.zzvb;

public final class ElementMapper implements zzu {

    public final Matrix matrix;

    public ElementMapper(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public Object zza(Object input) {
        zzvb element = (zzvb) input;
        return new RecognizedText.TextElement(element, matrix);
    }
}
