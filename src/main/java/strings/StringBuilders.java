/*
 * Creates a StringBuilder whose text starts as the given string.
 */
package strings;

public final class StringBuilders {
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
