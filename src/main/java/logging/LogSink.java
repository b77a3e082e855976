package logging;

/**
 * Receives each message the Logger dispatches.
 */
public interface LogSink {
    void write(int level, String tag, String message);
}
