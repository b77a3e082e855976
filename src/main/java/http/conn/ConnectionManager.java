/*
 * Deprecated connection manager contract: exposes its scheme registry, issues a ConnectionRequest
 * for a route and state, takes connections back with a validity duration, and shuts down.
 */
package http.conn;

import cz.msebera.android.httpclient.conn.scheme.SchemeRegistry;
import cz.msebera.android.httpclient.conn.routing.HttpRoute;

@Deprecated
public interface ConnectionManager {

    SchemeRegistry getSchemeRegistry();

    ConnectionRequest requestConnection(HttpRoute route, Object state);

    void releaseConnection(ManagedClientConnection conn, long validDuration);

    void shutdown();

}
