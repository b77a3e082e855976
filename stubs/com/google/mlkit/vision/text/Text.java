// Stand-in for ML Kit's Text result: blocks of lines, each with its text and box.
package com.google.mlkit.vision.text;

import android.graphics.Rect;

import java.util.List;

/**
 * Only text and box here; ML Kit's blocks and lines also give corner points, and lines give
 * elements.
 */
public class Text {
    private final String text;
    private final List<TextBlock> blocks;

    public Text(String text, List<TextBlock> blocks) {
        this.text = text;
        this.blocks = blocks;
    }

    public String getText() {
        return text;
    }

    public List<TextBlock> getTextBlocks() {
        return blocks;
    }

    public static class Line {
        private final String text;
        private final Rect box;

        public Line(String text, Rect box) {
            this.text = text;
            this.box = box;
        }

        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            return box;
        }
    }

    public static class TextBlock extends Line {
        private final List<Line> lines;

        public TextBlock(String text, Rect box, List<Line> lines) {
            super(text, box);
            this.lines = lines;
        }

        public List<Line> getLines() {
            return lines;
        }
    }
}
