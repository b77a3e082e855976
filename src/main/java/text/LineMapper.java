/*
 * Converts one recognized line into a RecognizedText.TextLine. The matrix it holds is passed down,
 * so the line and its elements share the same coordinate transform.
 */
package text;

import android.graphics.Matrix;

import com.google.android.gms.internal.mlkit_vision_text_common.zzu;
import com.google.android.gms.internal.mlkit_vision_text_common.zzvd;

public final class LineMapper implements zzu {
    public final Matrix matrix;

    public LineMapper(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public Object zza(Object input) {
        zzvd line = (zzvd) input;
        line.zzb();
        line.zza();

        return new RecognizedText.TextLine(line, matrix);
    }
}
