/*
 * Options for a sink: level is always 2 and tag always debug whatever the builder holds; only
 * enabled, default true, and handler, default null, come from it.
 */
package logging;

public final class LogConfig implements LogOptions {
    public final int level;
    public final boolean enabled;
    public final LogHandler handler;
    public final String tag;

    public LogConfig(Builder builder) {
        this.level = 2;
        this.enabled = builder.enabled;
        this.handler = builder.handler;
        this.tag = "debug";
    }

    public static final class Builder {
        public LogHandler handler;
        public boolean enabled = true;
    }
}
