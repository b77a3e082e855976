package app.route.limits;

import http.route.Route;

/**
 * Implementations decide how many connections a given route may hold at once.
 */
@Deprecated
public interface RouteLimitResolver {

    /**
     * Returns the maximum number of connections allowed.
     */
    int maxPerRoute(Route route);
}
