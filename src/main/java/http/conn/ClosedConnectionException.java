/*
 * An IOException subtype that only carries a message, so callers can catch it apart from other I/O
 * errors.
 */
package http.conn;

import java.io.IOException;

public final class ClosedConnectionException extends IOException {

    public ClosedConnectionException(final String message) {
        super(message);
    }

}
