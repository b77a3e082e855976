/*
 * Converts one recognized symbol into a RecognizedText.TextSymbol, passing along the element's
 * matrix so the symbol's box and corners are transformed in the same way.
 */
package text;

import android.graphics.Matrix;

import com.google.android.gms.internal.mlkit_vision_text_common.zzu;
import com.google.android.gms.internal.mlkit_vision_text_common.zzvj;

public final class SymbolMapper implements zzu {

    public final Matrix matrix;

    public SymbolMapper(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public Object zza(Object input) {
        zzvj symbol = (zzvj) input;
        return new RecognizedText.TextSymbol(symbol, matrix);
    }
}
