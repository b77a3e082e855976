/*
 * Static helpers that test character sequences for emptiness or blankness, clamp an int into a
 * Kotlin closed range, release the stream of an HTTP entity, convert density-independent pixels to
 * pixels and compare objects with null allowed. The methods are independent of one another, and
 * none reads the public mutable flags or dispatcher fields, which callers share directly.
 */
package app.support;

import android.content.Context;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.ClosedFloatingPointRange;
import kotlin.ranges.ClosedRange;

import okhttp3.Dispatcher;

public class AppUtils {
    public static boolean sInitialized;
    public static boolean sStreaming;
    public static Dispatcher sDispatcher;
    public static final AppUtils INSTANCE = new AppUtils();

    /**
     * True only for null or zero length, so a sequence of spaces counts as non-empty here, unlike
     * isBlank.
     */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Null, "" and "  \t" all give true; "a " gives false at its first character.
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null) { return true; }
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only ClosedFloatingPointRange and ClosedRange ranges are handled; any other range type fails its cast with
     * ClassCastException. An empty range throws IllegalArgumentException.
     */
    public static int coerceIn(int value, ClosedRange range) {
        Intrinsics.checkNotNullParameter(range, "range");
        if (range instanceof ClosedFloatingPointRange) {
            // The int is boxed so the range's own lessThanOrEquals can compare it with the range
            // bounds.
            Comparable comparable = value;
            ClosedFloatingPointRange floatingRange = (ClosedFloatingPointRange) range;
            Intrinsics.checkNotNullParameter(comparable, "<this>");
            if (floatingRange.isEmpty()) {
                throw new IllegalArgumentException("Cannot coerce value to an empty range: " + floatingRange + ".");
            }
            // Taken only when the value lies strictly below start; the bound is then returned
            // through intValue, so a fractional start is truncated.
            if (floatingRange.lessThanOrEquals(comparable, floatingRange.getStart())) {
                if (!floatingRange.lessThanOrEquals(floatingRange.getStart(), comparable)) {
                    comparable = floatingRange.getStart();
                    return ((Number) comparable).intValue();
                }
            }
            // Taken only when the value lies strictly above endInclusive, which then replaces it
            // before the same intValue conversion.
            if (floatingRange.lessThanOrEquals(floatingRange.getEndInclusive(), comparable)) {
                if (!floatingRange.lessThanOrEquals(comparable, floatingRange.getEndInclusive())) {
                    comparable = floatingRange.getEndInclusive();
                }
            }
            return ((Number) comparable).intValue();
        }
        if (range.isEmpty()) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: " + range + '.');
        }
        // getStart() bounds from below and getEndInclusive() from above, both inclusive: 12 in 0..10 gives 10, -3 gives
        // 0.
        return value < ((Number) range.getStart()).intValue() ? ((Number) range.getStart()).intValue()
                : value > ((Number) range.getEndInclusive()).intValue() ? ((Number) range.getEndInclusive()).intValue()
                : value;
    }

    /**
     * Null entities and non-streaming entities are left as they are; only a streaming entity's
     * content stream is closed, and a null stream is skipped.
     */
    public static void consumeContent(HttpEntity entity) throws IOException {
        if (entity == null) {
            return;
        }
        if (entity.isStreaming()) {
            InputStream content = entity.getContent();
            if (content != null) {
                content.close();
            }
        }
    }

    public static int dpToPx(Context c, float dp) {
        final float scale = c.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }


    /**
     * Determine if two {@link Object}s equal.
     * Using the failsafe (a == b || (a != null && a.equals(b)))
     *
     * @param a object to compare
     * @param b object to compare
     */
    public static boolean equalsSafe(Object a, Object b) {
        // When a is non-null, only a's equals is consulted, so the result follows a's definition
        // if equals is asymmetric.
        return a == b || a != null && a.equals(b);
    }
}
