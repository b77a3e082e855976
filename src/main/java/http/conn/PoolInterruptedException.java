/*
 * InterruptedIOException subtype with a message; ConnectionPoolTimeoutException extends it, so
 * catching this also catches pool timeouts.
 */
package http.conn;

import java.io.InterruptedIOException;

public class PoolInterruptedException extends InterruptedIOException {

    public PoolInterruptedException(final String message) {
        super(message);
    }

}
