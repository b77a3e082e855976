package app.route.limits;

import cz.msebera.android.httpclient.conn.routing.HttpRoute;

/**
 * Implementations decide how many connections a given route may hold at once.
 */
@Deprecated
public interface RouteLimitResolver {

    /**
     * Returns the maximum number of connections allowed.
     */
    int maxPerRoute(HttpRoute route);
}
