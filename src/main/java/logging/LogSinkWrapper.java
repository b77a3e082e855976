package logging;

import android.util.Log;

/**
 * Sink that writes to android.util.Log; it holds the options it was created with.
 */
public class LogSinkWrapper implements LogSink {
    public final LogOptions options;

    public LogSinkWrapper(LogOptions options) {
        this.options = options;
    }

    @Override
    public void write(int level, String tag, String message) {
        Log.println(level, tag != null ? tag : "debug", message);
    }
}
