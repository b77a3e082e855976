package app.util.collections;

import kotlin.jvm.internal.Intrinsics;

/**
 * Array operations extensions for common collection and data structure handling.
 */
public class ArrayExtensions {

    /**
     * Copies a range of elements from one array to another.
     *
     * @param destination The destination array.
     * @param offset The start index in the destination array.
     * @param startIndex The start index in the source array.
     * @param endIndex The end index in the source array.
     * @param flags Bit mask of the arguments that take their default values.
     *
     * @return The destination array.
     */
    public static Object[] copyRangeTo(Object[] source, Object[] destination, int offset, int startIndex, int endIndex, int flags) {
        // Flag bits mark defaulted arguments: 2 sets offset to 0, 4 sets startIndex to 0, 8 sets
        // endIndex to source.length. For example, flags 14 copies the whole source to the start of
        // destination.
        if ((flags & 2) != 0) {
            offset = 0;
        }
        if ((flags & 4) != 0) {
            startIndex = 0;
        }
        int actualEndIndex = (flags & 8) != 0 ? source.length : endIndex;
        Intrinsics.checkNotNullParameter(source, "<this>");
        // Copies endIndex - startIndex elements, so start 2 and end 5 copy three; a negative
        // length or a range past either array makes arraycopy throw.
        System.arraycopy(source, startIndex, destination, offset, actualEndIndex - startIndex);
        return destination;
    }

    /**
     * Checks if the given element is contained in this array.
     *
     * @param t The element to check for.
     *
     * @return True if the element is found in the array, false otherwise.
     */
    public static final <T> boolean contains(T[] tArr, T t) {
        Intrinsics.checkNotNullParameter(tArr, "<this>");
        // The search stops at the first match; an empty array returns false.
        int index = -1;
        // Null is matched by reference, since equality cannot be called on a null element.
        if (t == null) {
            for (int i = 0; i < tArr.length; i++) {
                if (tArr[i] == null) {
                    index = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < tArr.length; i++) {
                if (Intrinsics.areEqual(t, tArr[i])) {
                    index = i;
                    break;
                }
            }
        }
        return index >= 0;
    }
}
