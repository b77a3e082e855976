package app.util;

public final class CodePointConstants {
    /**
     * NONE is always null; this class creates no instance.
     */
    public static final CodePointConstants NONE = null;
    public static final ranges.ValueRange VALID_CODE_POINTS = new ranges.ValueRange(0, 262143);
}
