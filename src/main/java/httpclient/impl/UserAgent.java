/*
 * Builds the default User-Agent string once, when the class loads, from the HttpClient
 * version.properties resource. The resource is found through this class's loader or, when that is
 * null, the thread context loader. Empty values and unexpanded build placeholders count as
 * missing. If the resource is absent or unreadable, the version part becomes "UNAVAILABLE", giving
 * "Apache-HttpClient/UNAVAILABLE (java 1.5)".
 */
package httpclient.impl;

import cz.msebera.android.httpclient.util.VersionInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A class that encapsulates logic to determine the default Apache
 * HttpClient {@code User-Agent } header value.
 */
public final class UserAgent {

    public static final String userAgent;

    static {
        ClassLoader cl = UserAgent.class.getClassLoader();
        if (cl == null) {
            cl = Thread.currentThread().getContextClassLoader();
        }
        final String clazz = "cz.msebera.android.httpclient.client";
        final String name = clazz.replace('.', '/') + "/version.properties";

        Properties props = null;
        try {
            final InputStream in = cl.getResourceAsStream(name);
            if (in != null) {
                // If loading fails, the stream is closed before the error propagates. An
                // IOException lands in the outer catch, which resets props to null.
                try {
                    props = new Properties();
                    props.load(in);
                } catch (final Throwable ex) {
                    in.close();
                    throw ex;
                }
                try {
                    in.close();
                } catch (final IOException ignore) {
                    // the properties are already loaded
                }
            }
        } catch (final IOException ignore) {
            props = null;
        }

        VersionInfo vi = null;
        if (props != null) {
            String module  = (String) props.get("info.module");
            // Blank strings are turned into null so that VersionInfo sees missing and empty values
            // the same way.
            if (module != null && module.length() < 1) {
                module  = null;
            }
            String release  = (String) props.get("info.release");
            if (release != null) {
                if (release.length() < 1 ||
                    release.equals("${pom.version}")) {
                    release  = null;
                }
            }
            String timestamp  = (String) props.get("info.timestamp");
            if (timestamp != null) {
                if (timestamp.length() < 1 ||
                    timestamp.equals("${mvn.timestamp}")) {
                    timestamp = null;
                }
            }
            String clsldr = (cl != null) ? cl.toString() : null;
            vi  = new VersionInfo(clazz, module, release, timestamp, clsldr) { };
        }
        // Without properties no VersionInfo exists, so the literal "UNAVAILABLE" fills the version
        // slot.
        String info = (vi != null) ? vi.getRelease() : "UNAVAILABLE";

        userAgent = "Apache-HttpClient/" + info +
                      " (java 1.5)";
    }
}
