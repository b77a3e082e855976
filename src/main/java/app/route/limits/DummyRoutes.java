/*
 * Holds one fixed HttpHost and a route built on it as shared constants.
 */
package app.route.limits;

import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.conn.routing.HttpRoute;
import cz.msebera.android.httpclient.conn.routing.RouteInfo;

@Deprecated
public final class DummyRoutes {

    public static final HttpHost dummyHost = new HttpHost("127.0.0.255", 0, "no-host");

    /**
     * Direct route: no local address, no proxies, not secure, plain tunnel and layer types.
     */
    public static final HttpRoute dummyRoute = new HttpRoute(
            dummyHost, null, new HttpHost[0], false,
            RouteInfo.TunnelType.PLAIN, RouteInfo.LayerType.PLAIN);
}
