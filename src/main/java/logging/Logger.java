/*
 * Formats messages and fans them out to every registered sink in insertion order; both entry
 * points are synchronized on the instance, so sinks receive one message at a time.
 */
package logging;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class Logger {
    public final ThreadLocal<String> tag = new ThreadLocal<>();
    public final ArrayList sinks = new ArrayList();

    public final synchronized void dispatch(int level, String tag, String message, Throwable throwable) {
        // With both parts the text becomes message, colon, stack trace; with only a throwable,
        // just the trace; a null or empty result reaches no sink.
        if (throwable != null && message != null) {
            message = message + " : " + Log.getStackTraceString(throwable);
        }
        String msg = message;
        if (throwable != null && message == null) {
            msg = Log.getStackTraceString(throwable);
        }
        if (msg != null && msg.length() != 0) {
            Iterator it = this.sinks.iterator();
            while (it.hasNext()) {
                ((LogSink) it.next()).write(level, tag, msg);
            }
        }
    }

    public final synchronized void log(int level, Throwable throwable, String format, Object... args) {
        Objects.requireNonNull(format);
        // A thread's tag is consumed by its next log call and then cleared.
        String tag = this.tag.get();
        if (tag != null) {
            this.tag.remove();
        } else {
            tag = null;
        }
        dispatch(level, tag, args.length != 0 ? String.format(format, args) : format, throwable);
    }
}
