package app.support;

import android.database.Cursor;

import prefs.PrefUtils;

public final class SpeechPreconditions {
    public static final SpeechPreconditions INSTANCE = new SpeechPreconditions();
    public static int maxFreeUseCount;

    public static void checkArgument(boolean isValid) {
        if (!isValid) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * p1 is boxed only to build the message, which happens only when the check fails.
     */
    public static void checkArgument(boolean isValid, String errorMessageTemplate, char p1) {
        if (!isValid) {
            throw new IllegalArgumentException(String.format(errorMessageTemplate, Character.valueOf(p1)));
        }
    }

    /** Ensures that the reference is non-null, throwing a NullPointerException
     * with the given message otherwise. */

    public static Object checkNotNull(Object reference, Object errorMessage) {
        if (reference == null) {
            // A null errorMessage gives the text "null".
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /** Looks the column up by name, falling back to its backtick-quoted name. */
    public static int getColumnIndexOrThrow(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // The backtick-quoted name is tried only when the plain lookup is negative; if that is
        // absent too, getColumnIndexOrThrow throws IllegalArgumentException.
        return index >= 0 ? index : cursor.getColumnIndexOrThrow("`" + column + "`");
    }

    public static int getSpeechSpeed() {
        // Both an unset value and a stored negative one give 50; no upper bound is applied.
        int speed = PrefUtils.getInt("key_speech_speed", 50);
        return speed >= 0 ? speed : 50;
    }

    /** Ensures that the index lies between zero and {@code maxRange}, both inclusive. */

    public static int checkPositionIndex(int value, int maxRange) {
        // maxRange is inclusive, so 5 is a valid position for size 5, unlike checkElementIndex.
        if (value < 0 || value > maxRange) {
            throw new IndexOutOfBoundsException(badIndexMessage(value, maxRange, "index"));
        } else {
            return value;
        }
    }

    public static String badIndexMessage(int badValue, int maxRange, String name) {
        if (badValue < 0) {
            return String.format("%s (%s) must not be negative", name, badValue);
        } else if (maxRange < 0) {
            // A negative size is reported only when the index itself is not negative, and throws
            // instead of returning a message.
            throw new IllegalArgumentException("negative size: " + maxRange);
        } else {  // index > maxRange
            return String.format("%s (%s) must not be greater than size (%s)", name, badValue, maxRange);
        }
    }

    public static void checkValidPositionIndexes(int start, int end, int size) {
        // Valid when 0 <= start <= end <= size. The message names the first failing part: start
        // out of range, then end, else their order, e.g. start 3, end 2, size 5 gives "end index
        // (2) must not be less than start index (3)".
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException((start < 0 || start > size)
                    ? badIndexMessage(start, size, "start index")
                    : (end < 0 || end > size)
                    ? badIndexMessage(end, size, "end index")
                    : String.format("end index (%s) must not be less than start index (%s)",
                    end, start));
        }
    }

    /**
     * Ensures that {@code index} specifies a valid <i>element</i> in an array,
     * list or string of size {@code size}. An element index may range from
     * zero, inclusive, to {@code size}, exclusive.
     *
     * @param index a user-supplied index identifying an element of an array, list
     *              or string
     * @param size  the size of that array, list or string
     * @return the value of {@code index}
     * @throws IndexOutOfBoundsException if {@code index} is negative or is
     *                                   not less than {@code size}
     * @throws IllegalArgumentException  if {@code size} is negative
     */

    public static int checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            String desc = "index";
            String error;
            if (index < 0) {
                error = String.format("%s (%s) must not be negative", desc, index);
            } else if (size < 0) {
                throw new IllegalArgumentException("negative size: " + size);
            } else { // index >= size
                error = String.format("%s (%s) must be less than size (%s)", desc, index, size);
            }

            throw new IndexOutOfBoundsException(error);
        }

        return index;
    }
}
