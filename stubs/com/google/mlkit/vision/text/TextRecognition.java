// Stand-in for ML Kit's TextRecognition: recognizers that run the stand-in OCR (tesseract) off the main thread.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.ocr.Tesseract;

/**
 * Each image goes through tesseract on one shared worker thread rather than ML Kit's on-device
 * model, and its rotation is ignored, where ML Kit uses it to read the image upright.
 */
public final class TextRecognition {
    private static final ExecutorService ENGINE = Executors.newSingleThreadExecutor();

    private TextRecognition() {
    }

    public static TextRecognizer getClient(final TextRecognizerOptionsInterface options) {
        return new TextRecognizer() {
            private volatile boolean closed;

            @Override
            public Task<Text> process(final InputImage image) {
                if (closed) {
                    return Tasks.forException(new IllegalStateException("This detector is already closed!"));
                }
                final Bitmap bitmap = image.getBitmapInternal();
                return Tasks.call(ENGINE, new Callable<Text>() {
                    @Override
                    public Text call() throws Exception {
                        ByteArrayOutputStream png = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                        List<Tesseract.Word> words = Tesseract.words(png.toByteArray(), options.getEngineLanguage());
                        return toText(words);
                    }
                });
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }

    /** Groups the engine's words into ML Kit's blocks and lines. */
    private static Text toText(List<Tesseract.Word> words) {
        List<Text.TextBlock> blocks = new ArrayList<>();
        List<Text.Line> lines = new ArrayList<>();
        int start = 0;
        for (int i = 1; i <= words.size(); i++) {
            // Words must arrive grouped: a run sharing one line number becomes a line, and a
            // change of block number closes the block.
            if (i < words.size() && words.get(i).line == words.get(start).line) continue;
            List<Tesseract.Word> lineWords = words.subList(start, i);
            lines.add(new Text.Line(Tesseract.text(lineWords), box(lineWords)));
            if (i == words.size() || words.get(i).block != words.get(start).block) {
                blocks.add(new Text.TextBlock(join(lines), union(lines), lines));
                lines = new ArrayList<>();
            }
            start = i;
        }
        return new Text(join(blocks), blocks);
    }

    private static Rect box(List<Tesseract.Word> words) {
        Rect box = new Rect();
        for (Tesseract.Word w : words) box.union(w.left, w.top, w.left + w.width, w.top + w.height);
        return box;
    }

    private static Rect union(List<Text.Line> lines) {
        Rect box = new Rect();
        for (Text.Line line : lines) box.union(line.getBoundingBox());
        return box;
    }

    private static String join(List<? extends Text.Line> parts) {
        StringBuilder text = new StringBuilder();
        for (Text.Line part : parts) text.append(text.length() > 0 ? "\n" : "").append(part.getText());
        return text.toString();
    }
}
