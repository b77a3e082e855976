/*
 * Static front end to one shared Logger, which at class load gets a single sink writing to
 * android.util.Log; the methods differ only in the Android priority they pass: 3 debug, 4 info, 5
 * warn, 6 error.
 */
package logging;

import java.util.Arrays;
import java.util.Objects;

public final class Log2 {
    public static Logger logger = new Logger();

    static {
        logger.sinks.add(new LogSinkWrapper(new LogConfig(new LogConfig.Builder())));
    }

    public static void debugObject(Object object) {
        String str;
        Logger logger = Log2.logger;
        Objects.requireNonNull(logger);
        // Arrays are expanded element by element, object arrays recursively through deepToString,
        // so new int[]{1, 2} logs as [1, 2] rather than an identity string; null logs as the text
        // null.
        if (object == null) {
            str = "null";
        } else if (!object.getClass().isArray()) {
            str = object.toString();
        } else if (object instanceof boolean[]) {
            str = Arrays.toString((boolean[]) object);
        } else if (object instanceof byte[]) {
            str = Arrays.toString((byte[]) object);
        } else if (object instanceof char[]) {
            str = Arrays.toString((char[]) object);
        } else if (object instanceof short[]) {
            str = Arrays.toString((short[]) object);
        } else if (object instanceof int[]) {
            str = Arrays.toString((int[]) object);
        } else if (object instanceof long[]) {
            str = Arrays.toString((long[]) object);
        } else if (object instanceof float[]) {
            str = Arrays.toString((float[]) object);
        } else if (object instanceof double[]) {
            str = Arrays.toString((double[]) object);
        } else {
            if (object instanceof Object[]) {
                str = Arrays.deepToString((Object[]) object);
            } else {
                str = "Couldn't find a correct type for the object";
            }
        }
        // No arguments are passed, so the text never goes through String.format and a percent sign
        // in it is logged as is.
        logger.log(3, null, str);
    }

    /**
     * Arguments, when present, are applied with String.format, so the pattern must match them or
     * formatting throws.
     */
    public static void error(final String pattern, final Object... arguments) {
        logger.log(6, null, pattern, arguments);
    }

    public static void info(final String pattern, final Object... arguments) {
        logger.log(4, null, pattern, arguments);
    }

    public static void warn(final String pattern, final Object... arguments) {
        logger.log(5, null, pattern, arguments);
    }
}
