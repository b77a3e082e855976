package app.ocr;

/**
 * Pixel distances for BlockMerger: lines whose vertical gap is at most maxGap join one group, and
 * each group's box is widened by margin.
 */
public final class BlockMergeSettings {
    public int maxGap;
    public int margin;
}
