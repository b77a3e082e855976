/*
 * Deprecated pending request for a connection; awaitConnection takes a timeout and may be
 * interrupted or time out.
 */
package http.conn;

@Deprecated
public interface ConnectionRequest {

    ManagedClientConnection awaitConnection(long timeout)
            throws InterruptedException, ConnectionPoolTimeoutException;

}
