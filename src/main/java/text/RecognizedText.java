/*
 * Builds a tree of recognized text (blocks, lines, elements, symbols) from a recognition result.
 * Each level is produced by a mapper class that creates the child objects and passes one Matrix
 * down through the tree. TextComponent, the shared base, copies the text, language and bounding
 * box. When the matrix is non-null it maps the box and corner points through it, and when null it
 * keeps them as given. The List constructor wraps blocks that were already built.
 */
package text;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.gms.internal.mlkit_vision_text_common.zzbu;
import com.google.android.gms.internal.mlkit_vision_text_common.zzuz;
import com.google.android.gms.internal.mlkit_vision_text_common.zzvb;
import com.google.android.gms.internal.mlkit_vision_text_common.zzvd;
import com.google.android.gms.internal.mlkit_vision_text_common.zzvf;
import com.google.android.gms.internal.mlkit_vision_text_common.zzvj;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for recognized text. The items in this class (blocks, lines, elements and symbols) are
 * structured in hierarchical order (blocks contain lines, lines contain elements, elements contain symbols).
 */
public final class RecognizedText {

    public final ArrayList blocks = new ArrayList();

    public static class TextComponent {

        public final String text;
        public final String language;
        public final Rect boundingBox;

        public TextComponent(String text, Rect boundingBox, List<Point> corners, String language, Matrix matrix) {
            this.text = text;

            // The rectangle is copied so the set call below never changes the caller's Rect.
            Rect bb = new Rect(boundingBox);

            if (matrix != null) {
                // transform RECT with original matrix
                RectF oo = new RectF(bb);
                // Maps the box, with fractions truncated toward zero. With a scale-2 matrix, (10,
                // 20, 30, 40) becomes (20, 40, 60, 80), and a mapped edge of 12.7 becomes 12.
                matrix.mapRect(oo);

                bb.set((int) oo.left, (int) oo.top, (int) oo.right, (int) oo.bottom);
            }

            this.boundingBox = bb;

            int size = corners.size();
            Point[] cs = new Point[size];
            for (int idx = 0; idx < corners.size(); idx++) {
                // Each corner is copied so the set calls below work on new Point objects.
                cs[idx] = new Point(corners.get(idx));
            }

            // transform corners with original matrix
            if (matrix != null) {
                // mapPoints expects interleaved pairs, so n corners are packed as [x0, y0, x1, y1,
                // …] into 2n floats. Corner i sits at indices 2i and 2i+1.
                float[] a = new float[size + size];

                for (int idx = 0; idx < size; idx++) {
                    a[idx + idx] = (float) cs[idx].x;
                    a[idx + idx + 1] = (float) cs[idx].y;
                }

                matrix.mapPoints(a);

                for (int idx = 0; idx < size; idx++) {
                    cs[idx].set((int) a[idx + idx], (int) a[idx + idx + 1]);
                }
            }

            this.language = language;
        }
    }

    public static final class TextBlock extends TextComponent {

        public final List lines;

        public TextBlock(zzuz block, Matrix matrix) {
            super(block.zzc(),
                    block.zza(),
                    block.zzd(),
                    block.zzb(),
                    matrix);

            // The block's lines are produced by handing its line list and a LineMapper with the
            // same matrix to zzbu.zza.
            lines = zzbu.zza(block.zze(), new LineMapper(matrix));
        }

        public TextBlock(String text, Rect boundingBox, List<Point> corners, String language, List lines) {
            // Coordinates passed to this constructor are used unchanged, because the matrix is
            // null.
            super(text, boundingBox, corners, language, null);

            this.lines = lines;
        }
    }

    public static final class TextLine extends TextComponent {

        public final List elements;

        public TextLine(zzvd line, Matrix matrix) {
            super(line.zze(),
                    line.zzc(),
                    line.zzf(),
                    line.zzd(),
                    matrix);

            elements = zzbu.zza(line.zzg(), new ElementMapper(matrix));
        }

        public TextLine(String text, Rect boundingBox, List<Point> corners, String language, Matrix matrix, List elements) {
            super(text, boundingBox, corners, language, matrix);

            this.elements = elements;
        }
    }

    public static final class TextElement extends TextComponent {

        public final List symbols;

        public TextElement(zzvb element, Matrix matrix) {
            super(element.zze(),
                    element.zzc(),
                    element.zzf(),
                    element.zzd(),
                    matrix);

            element.zzb();
            element.zza();

            List list = element.zzg();

            // A null symbol list is replaced by an empty one before mapping.
            symbols = zzbu.zza(list != null ? list : new ArrayList(),
                    new SymbolMapper(matrix));
        }

        public TextElement(String text, Rect boundingBox, List<Point> corners, String language, Matrix matrix, List symbols) {
            super(text, boundingBox, corners, language, matrix);

            this.symbols = symbols;
        }
    }

    /**
     * Constructs a RecognizedText container from the blocks of the given recognition result.
     */
    public RecognizedText(zzvf mlkitText) {
        mlkitText.zza();
        // Every block is built through BlockMapper, which uses a null matrix.
        blocks.addAll(zzbu.zza(mlkitText.zzb(), new BlockMapper()));
    }

    public RecognizedText(List list) {
        blocks.addAll(list);
    }

    public static final class TextSymbol extends TextComponent {

        public TextSymbol(zzvj symbol, Matrix matrix) {
            // Symbols carry an empty string as their language.
            super(symbol.zzd(),
                    symbol.zzc(),
                    symbol.zze(),
                    "", // symbol language
                    matrix);

            symbol.zzb();
            symbol.zza();
        }
    }
}
