package text;

public final class HexDigits {

    /** The value of a hexadecimal digit, or -1 if c is none. */
    public static int digitValue(char c) {
        return Character.digit(c, 16);
    }
}
