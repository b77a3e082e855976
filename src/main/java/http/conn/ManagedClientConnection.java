/*
 * Deprecated managed connection that joins client, routed, secure and holder roles, and adds
 * lifecycle steps: open on a route, layer a protocol, tunnel to the target, attach state, set an
 * idle duration, and mark or unmark the connection as reusable.
 */
package http.conn;

import cz.msebera.android.httpclient.HttpClientConnection;
import cz.msebera.android.httpclient.conn.routing.HttpRoute;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.params.HttpParams;

import java.io.IOException;

@Deprecated
public interface ManagedClientConnection extends HttpClientConnection, RoutedConnection, SecureConnection, ConnectionHolder {

    void setState(Object state);

    void open(HttpRoute route, HttpContext parameters, HttpParams context);

    void layerProtocol(HttpContext parameters, HttpParams context) throws IOException;

    void tunnelTarget(HttpParams context) throws IOException;

    @Override
    HttpRoute getRoute();

    void setIdleDuration(long duration);

    /**
     * ResponseEntityProxy calls markReusable or unmarkReusable before releasing, depending on its
     * reusable flag.
     */
    void markReusable();

    void unmarkReusable();

}
