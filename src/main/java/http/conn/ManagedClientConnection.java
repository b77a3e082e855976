package http.conn;

import java.io.IOException;

/**
 * A pooled client connection that can be opened on a route, layered, tunnelled and flagged for
 * reuse.
 */
@Deprecated
public interface ManagedClientConnection extends bb.h_2, RoutedConnection, SecureConnection, ConnectionHolder {

    void setState(Object state);

    void open(mb.a_2 route, ec.e_2 parameters, dc.d_2 context);

    void layerProtocol(ec.e_2 parameters, dc.d_2 context) throws IOException;

    void tunnelTarget(dc.d_2 context) throws IOException;

    @Override
    mb.a_2 getRoute();

    void setIdleDuration(long duration);

    void markReusable();

    void unmarkReusable();

}
