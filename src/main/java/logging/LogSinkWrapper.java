package logging;

/**
 * Base sink that only holds the options it was created with.
 */
public class LogSinkWrapper implements LogSink {
    public final LogOptions options;

    public LogSinkWrapper(LogOptions options) {
        this.options = options;
    }
}
