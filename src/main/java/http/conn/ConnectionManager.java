package http.conn;

/**
 * Hands out routed connections and takes them back for reuse.
 */
@Deprecated
public interface ConnectionManager {

    nb.h_2 getSchemeRegistry();

    ConnectionRequest requestConnection(mb.a_2 route, Object state);

    /**
     * Returns a connection, with validDuration as how long it may stay usable.
     */
    void releaseConnection(ManagedClientConnection conn, long validDuration);

    void shutdown();

}
