package app.ocr;

import android.graphics.Bitmap;
import android.graphics.Rect;

import callbacks.ResultCallback;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.text.Text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import textlayout.TextLineGroup;

/**
 * Groups the recognized lines of a frame from top to bottom: a line joins the group above it when
 * the gap between them is at most maxGap and they overlap sideways. Language codes 2 to 4
 * (Chinese, Japanese, Korean) join lines without a space. The groups go to the callback.
 */
public final class BlockMerger implements OnSuccessListener<Text> {
    public final BlockMergeSettings settings;
    public final Bitmap bitmap;
    public final int languageCode;
    public final ResultCallback callback;

    public BlockMerger(BlockMergeSettings settings, Bitmap bitmap, int languageCode, ResultCallback callback) {
        this.settings = settings;
        this.bitmap = bitmap;
        this.languageCode = languageCode;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Text text) {
        List<Text.Line> lines = new ArrayList<>();
        for (Text.TextBlock block : text.getTextBlocks()) {
            lines.addAll(block.getLines());
        }
        Collections.sort(lines, new Comparator<Text.Line>() {
            @Override
            public int compare(Text.Line a, Text.Line b) {
                return a.getBoundingBox().top - b.getBoundingBox().top;
            }
        });
        String separator = languageCode >= 2 && languageCode <= 4 ? "" : " ";
        List<TextLineGroup> groups = new ArrayList<>();
        StringBuilder groupText = null;
        Rect groupBox = null;
        for (Text.Line line : lines) {
            Rect box = line.getBoundingBox();
            if (groupBox != null && box.top - groupBox.bottom <= settings.maxGap
                    && box.left <= groupBox.right && box.right >= groupBox.left) {
                groupText.append(separator).append(line.getText());
                groupBox.union(box);
                continue;
            }
            if (groupBox != null) {
                groups.add(group(groupText, groupBox));
            }
            groupText = new StringBuilder(line.getText());
            groupBox = new Rect(box);
        }
        if (groupBox != null) {
            groups.add(group(groupText, groupBox));
        }
        callback.onResult(groups);
    }

    /** The group's box widened by the margin, kept inside the frame. */
    public final TextLineGroup group(StringBuilder text, Rect box) {
        box.inset(-settings.margin, -settings.margin);
        box.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new TextLineGroup(text.toString(), box);
    }
}
