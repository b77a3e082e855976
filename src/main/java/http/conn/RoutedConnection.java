/*
 * Deprecated connection that reports the HttpRoute it uses.
 */
package http.conn;

import cz.msebera.android.httpclient.HttpInetConnection;
import cz.msebera.android.httpclient.conn.routing.HttpRoute;

@Deprecated
public interface RoutedConnection extends HttpInetConnection {

    HttpRoute getRoute();

}
