package app.route.limits;

import java.util.Collections;

import http.HttpHost;
import http.route.Route;
import http.route.RouteInfo;

@Deprecated
public final class DummyRoutes {

    /**
     * Placeholder host on port 0 used to build the shared dummy route below.
     */
    public static final HttpHost dummyHost = new HttpHost("127.0.0.255", 0, "no-host");

    /**
     * An empty proxy list with PLAIN tunnel and layer types describes a direct route to the
     * placeholder host.
     */
    public static final Route dummyRoute = new Route(
            dummyHost, null, Collections.<HttpHost>emptyList(), false,
            RouteInfo.TunnelType.PLAIN, RouteInfo.LayerType.PLAIN);
}
