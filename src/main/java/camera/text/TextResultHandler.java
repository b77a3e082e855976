/*
 * Receives merged text line groups and joins their text with newlines. It posts the string to the
 * analyzer's languageLive and then tells the success listener with null. In TextAnalyzer that
 * listener is the ImageCloser for the frame. A null result skips the post but still notifies the
 * listener.
 */
package camera.text;

import callbacks.ResultCallback;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import textlayout.TextLineGroup;

public final class TextResultHandler implements ResultCallback {
    public final TextAnalyzer analyzer;
    public final OnSuccessListener listener;
    public TextResultHandler(TextAnalyzer analyzer, OnSuccessListener listener) {
        super();
        this.analyzer = analyzer;
        this.listener = listener;
    }

    @Override
    public final Object onResult(Object textResult) {
        // Unchecked cast: a non-null result that is not a List throws ClassCastException before
        // the listener is called.
        List<TextLineGroup> textGroups = (List)textResult;
        if (textGroups != null) {
            ArrayList lines = new ArrayList();
            Iterator groupIter = textGroups.iterator();
            while (groupIter.hasNext()) {
                TextLineGroup group = (TextLineGroup)groupIter.next();
                lines.add(group.text);
            }
            // Joins like Kotlin's joinToString with an empty prefix and postfix. For example,
            // ["ab", null, "c"] becomes "ab\nnull\nc", and an empty list posts "".
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append((CharSequence)"");
            int index = 0;
            Iterator lineIter = lines.iterator();
            while (lineIter.hasNext()) {
                Object element = lineIter.next();
                ++index;
                // The separator goes before every element after the first, so the text never ends
                // with a newline.
                if (index > 1) {
                    stringBuilder.append((CharSequence)"\n");
                }
                if (element == null) {
                    stringBuilder.append((CharSequence)"null");
                } else {
                    if (element instanceof CharSequence) {
                        stringBuilder.append((CharSequence)element);
                        continue;
                    }
                    if (element instanceof Character) {
                        stringBuilder.append(((Character)element).charValue());
                        continue;
                    }
                    stringBuilder.append((CharSequence)String.valueOf(element));
                }
            }
            stringBuilder.append((CharSequence)"");
            String joinedLines = stringBuilder.toString();
            // postValue may be called from a background thread; observers receive the string on
            // the main thread.
            this.analyzer.languageLive.postValue(joinedLines);
        }
        OnSuccessListener onSuccessListener = this.listener;
        if (onSuccessListener != null) {
            // Called after the post, so the frame is released only once the text has been handed
            // off.
            onSuccessListener.onSuccess((Object)null);
        }
        // ResultCallback returns a value, so Unit marks that there is no result.
        return Unit.INSTANCE;
    }
}
