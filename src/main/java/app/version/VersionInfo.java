/*
 * Parses the fixed version string "1.30.3" once at class load, giving major 1 and minor 30.
 */
package app.version;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VersionInfo {
    public static final Integer major;
    public static final Integer minor;

    static {
        Matcher m = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)(-SNAPSHOT)?").matcher("1.30.3");
        // find must run before group is called; the pattern also accepts a "-SNAPSHOT" suffix.
        m.find();
        major = Integer.parseInt(m.group(1));
        minor = Integer.parseInt(m.group(2));
        Integer.parseInt(m.group(3));
    }
}
