package app.util;

import kotlin.ranges.IntRange;

public final class CodePointConstants {
    /**
     * NONE is always null; this class creates no instance.
     */
    public static final CodePointConstants NONE = null;
    public static final IntRange VALID_CODE_POINTS = new IntRange(0, 262143);
}
