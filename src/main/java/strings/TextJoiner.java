package strings;

public final class TextJoiner {
    /**
     * A new builder holding first then second.
     */
    public static StringBuilder join(String first, String second) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        return builder;
    }

    /**
     * Appends first and second to the builder and returns its whole text.
     */
    public static String join(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
