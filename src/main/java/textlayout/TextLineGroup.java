package textlayout;

import android.graphics.Rect;

/**
 * Recognized lines that stand close together, with their joined text and the box around them.
 */
public final class TextLineGroup {
    public final String text;
    public final Rect box;

    public TextLineGroup(String text, Rect box) {
        this.text = text;
        this.box = box;
    }
}
