package app.support;

import android.content.Context;

import dispatch.Dispatcher;

import java.io.IOException;
import java.io.InputStream;

import components.ComponentContext;
import components.ServiceFactoryContract;

import models.ResourceRegistry;

import q8.n_2;

public class AppUtils implements ServiceFactoryContract {
    public static boolean sInitialized;
    public static boolean sStreaming;
    public static Dispatcher sDispatcher;
    public static final AppUtils INSTANCE = new AppUtils();

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * True for null, empty or all-whitespace text as Character.isWhitespace sees it; a
     * non-breaking space counts as content.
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

    @Override
    public Object create(ComponentContext registry) {
        // Build a new resource registry
        ResourceRegistry model = new ResourceRegistry();
        return model;
    }

    /**
     * Only we.a_2 and we.e_2 ranges are handled; any other range type fails its cast with
     * ClassCastException. An empty range throws IllegalArgumentException.
     */
    public static int coerceIn(int $this$coerceIn, we.b_2 range) {
        n_2.e(range, "range");
        if (range instanceof we.a_2) {
            Comparable comparable = $this$coerceIn;
            we.a_2 floatingRange = (we.a_2) range;
            n_2.e(comparable, "<this>");
            if (floatingRange.isEmpty()) {
                throw new IllegalArgumentException("Cannot coerce value to an empty range: " + floatingRange + ".");
            }
            floatingRange.a();
            if (floatingRange.b()) {
                floatingRange.a();
                if (!floatingRange.b()) {
                    comparable = floatingRange.a();
                    return ((Number) comparable).intValue();
                }
            }
            floatingRange.c();
            if (floatingRange.b()) {
                floatingRange.c();
                if (!floatingRange.b()) {
                    comparable = floatingRange.c();
                }
            }
            return ((Number) comparable).intValue();
        }
        we.e_2 closedRange = (we.e_2) range;
        if (closedRange.isEmpty()) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: " + range + '.');
        }
        // a() bounds from below and c() from above, both inclusive: 12 in 0..10 gives 10, -3 gives
        // 0.
        return $this$coerceIn < ((Number) closedRange.a()).intValue() ? ((Number) closedRange.a()).intValue()
                : $this$coerceIn > ((Number) closedRange.c()).intValue() ? ((Number) closedRange.c()).intValue()
                : $this$coerceIn;
    }

    /**
     * A null or non-streaming entity is left untouched; an IOException from close passes on to the
     * caller.
     */
    public static void consumeContent(bb.j_2 entity) throws IOException {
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
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 10dp at density
        // 2.625 is 26.25 + 0.5 = 26.75, giving 26.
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
        return a == b || a != null && a.equals(b);
    }
}
