/*
 * Converts one recognition block into a RecognizedText.TextBlock. Its matrix is always null, so no
 * coordinate transform is applied to anything built here.
 */
package text;

import android.graphics.Matrix;

import com.google.android.gms.internal.mlkit_vision_text_common.zzu;
import com.google.android.gms.internal.mlkit_vision_text_common.zzuz;

public final class BlockMapper implements zzu {

    public final Matrix matrix = null;

    @Override
    public Object zza(Object input) {
        zzuz block = (zzuz) input;
        return new RecognizedText.TextBlock(block, matrix);
    }
}
