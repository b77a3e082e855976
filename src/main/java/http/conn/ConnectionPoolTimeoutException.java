/*
 * PoolInterruptedException with a fixed timeout message; ConnectionRequest.awaitConnection
 * declares it.
 */
package http.conn;

public final class ConnectionPoolTimeoutException extends PoolInterruptedException {

    public ConnectionPoolTimeoutException() {
        super("Timeout waiting for connection from pool");
    }

}
