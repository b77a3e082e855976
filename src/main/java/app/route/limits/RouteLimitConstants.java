package app.route.limits;

import http.route.Route;

@Deprecated
public final class RouteLimitConstants {

    /**
     * Caps every route at two connections; the route argument is never consulted.
     */
    public static final RouteLimitResolver defaultStrategy = new RouteLimitResolver() {
        @Override
        public final int maxPerRoute(final Route route) {
            return 2;
        }
    };
}
