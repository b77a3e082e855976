/*
 * Holds a shared resolver that returns a cap of 2 for every route, null included.
 */
package app.route.limits;

import cz.msebera.android.httpclient.conn.routing.HttpRoute;

@Deprecated
public final class RouteLimitConstants {

    public static final RouteLimitResolver defaultStrategy = new RouteLimitResolver() {
        @Override
        public final int maxPerRoute(final HttpRoute route) {
            return 2;
        }
    };
}
