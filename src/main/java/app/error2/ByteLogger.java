/*
 * Writes byte traffic as readable text to a debug log, prefixing input with "<< " and output with
 * ">> ". Each entry point wraps its bytes in a ByteArrayInputStream and passes it to dumpStream.
 * dumpStream escapes each byte and emits one line per LF, plus one line for any trailing text. Any
 * non-zero mode, as set by the one-argument constructor, treats target as a commons-logging Log.
 * In mode 0, target is a LogSink and is only null-checked.
 */
package app.error2;

import strings.TextJoiner;

import androidx.appcompat.widget.n_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import org.apache.commons.logging.Log;

import checks.Checks;
import sink.LogSink;

public final class ByteLogger {

    /**
     * Holds either a Log or a LogSink, as chosen by mode; an object of the other type causes a
     * ClassCastException on first use.
     */
    public Object target;

    /** Selects the target type: 0 for a LogSink, any other value for a commons-logging Log. */
    public int mode;

    public ByteLogger(Log log) {
        this(log, 1);
    }

    public ByteLogger(final Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    /**
     * In Log mode this follows the Log's debug setting; in mode 0 it always returns false after a
     * non-null check on the target.
     */
    public final boolean isLoggable() {
        switch (mode) {
            default:
                return ((Log) target).isDebugEnabled();
            case 0:
                Objects.requireNonNull((LogSink) target);
                return false;
        }
    }

    /**
     * The int is narrowed to its low eight bits. So 0x141 logs as A, and -1 becomes byte 0xFF,
     * which the stream reads back as 255 and logs as [0xff].
     */
    public final void logInputByte(int value) throws IOException {
        switch(mode) {
            default: {
                logInput(new byte[]{(byte) value});
                return;
            }
            case 0: {
                logInput(new byte[]{(byte) value});
                return;
            }
        }
    }

    public final void logInput(byte[] bytes) throws IOException {
        switch(mode) {
            default: {
                Checks.notNull(bytes, "Input");
                dumpStream("<< ", new ByteArrayInputStream(bytes));
                return;
            }
            case 0: {
                n_2.g(bytes, "Input");
                dumpStream("<< ", new ByteArrayInputStream(bytes));
                return;
            }
        }
    }

    /**
     * Only length bytes from offset onward are logged, cut short at the array's end: offset 2 and
     * length 10 on a 5-byte array log bytes 2 to 4.
     */
    public final void logInputRange(byte[] bytes, int offset, int length) throws IOException {
        switch(mode) {
            default: {
                Checks.notNull(bytes, "Input");
                dumpStream("<< ", new ByteArrayInputStream(bytes, offset, length));
                return;
            }
            case 0: {
                n_2.g(bytes, "Input");
                dumpStream("<< ", new ByteArrayInputStream(bytes, offset, length));
                return;
            }
        }
    }

    public final void logOutputByte(int value) throws IOException {
        switch(mode) {
            default: {
                logOutput(new byte[]{(byte) value});
                return;
            }
            case 0: {
                logOutput(new byte[]{(byte) value});
                return;
            }
        }
    }

    public final void logOutput(byte[] bytes) throws IOException {
        switch(mode) {
            default: {
                Checks.notNull(bytes, "Output");
                dumpStream(">> ", new ByteArrayInputStream(bytes));
                return;
            }
            case 0: {
                n_2.g(bytes, "Output");
                dumpStream(">> ", new ByteArrayInputStream(bytes));
                return;
            }
        }
    }

    public final void logOutputRange(byte[] bytes, int offset, int length) throws IOException {
        switch(mode) {
            default: {
                Checks.notNull(bytes, "Output");
                dumpStream(">> ", new ByteArrayInputStream(bytes, offset, length));
                return;
            }
            case 0: {
                n_2.g(bytes, "Output");
                dumpStream(">> ", new ByteArrayInputStream(bytes, offset, length));
                return;
            }
        }
    }

    /**
     * Reads until the end of the stream and turns each byte into text. CR becomes [\r], bytes 32
     * to 127 are kept as characters, and all others become [0x plus unpadded hex, so a tab shows
     * as [0x9].
     */
    public final void dumpStream(String str, InputStream inputStream) throws IOException {
        switch(mode) {
            default: {
                StringBuilder sb = new StringBuilder();
                while(true) {
                    int read = inputStream.read();
                    // At the end of the stream, text after the last LF is logged with the same
                    // quoting but without the [\n] marker; an empty remainder logs nothing, so
                    // empty input logs nothing at all.
                    if (read == -1) {
                        if (sb.length() > 0) {
                            sb.append('\"');
                            sb.insert(0, '\"');
                            sb.insert(0, str);
                            ((Log)target).debug(TextJoiner.join("", " ").append(sb.toString()).toString());
                        }
                        return;
                    } else if (read == 13) {
                        sb.append("[\\r]");
                    } else if (read == 10) {
                        // An LF closes the current line. For the bytes ab CR LF with prefix "<< ",
                        // the logged line is << "ab[\r][\n]", and the builder is then cleared for
                        // the next line.
                        sb.append("[\\n]\"");
                        sb.insert(0, "\"");
                        sb.insert(0, str);
                        ((Log)target).debug(TextJoiner.join("", " ").append(sb.toString()).toString());
                        sb.setLength(0);
                    } else if (read >= 32 && read <= 127) {
                        sb.append((char) read);
                    } else {
                        sb.append("[0x");
                        sb.append(Integer.toHexString(read));
                        sb.append("]");
                    }
                }
            }
            // Builds the same text as the Log branch, but each finished line is followed only by a
            // non-null check on the target.
            case 0: {
                StringBuilder sb = new StringBuilder();
                while(true) {
                    int read = inputStream.read();
                    if (read == -1) {
                        if (sb.length() > 0) {
                            sb.append('\"');
                            sb.insert(0, '\"');
                            sb.insert(0, str);
                            Objects.requireNonNull((LogSink) target);
                        }
                        return;
                    } else if (read == 13) {
                        sb.append("[\\r]");
                    } else if (read == 10) {
                        sb.append("[\\n]\"");
                        sb.insert(0, "\"");
                        sb.insert(0, str);
                        Objects.requireNonNull((LogSink) target);
                        sb.setLength(0);
                    } else if (read >= 32 && read <= 127) {
                        sb.append((char) read);
                    } else {
                        sb.append("[0x");
                        sb.append(Integer.toHexString(read));
                        sb.append("]");
                    }
                }
            }
        }
    }
}
