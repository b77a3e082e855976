package app.util;

import kotlin.ranges.IntRange;

public final class FixedPointColor {
    /**
     * One 8-bit colour channel in 10-bit fixed point: 255 << 10 plus the fraction bits is 262143.
     */
    public static final IntRange CHANNEL_RANGE = new IntRange(0, 262143);
}
