/*
 * Resolves a per-route connection cap from a concurrent map, falling back to a mutable default for
 * routes without an entry.
 */
package app.route.limits;

import cz.msebera.android.httpclient.conn.routing.HttpRoute;
import cz.msebera.android.httpclient.util.Args;

import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public final class PerRouteLimits implements RouteLimitResolver {

    public volatile int defaultMaxPerRoute;
    public final ConcurrentHashMap<HttpRoute, Integer> routeLimits;

    public PerRouteLimits(int defaultMax) {
        super();
        // Zero or negative defaults throw IllegalArgumentException.
        Args.positive(defaultMax, "Defautl max per route");
        this.defaultMaxPerRoute = defaultMax;
        this.routeLimits = new ConcurrentHashMap<HttpRoute, Integer>();
    }

    @Override
    public int maxPerRoute(final HttpRoute route) {
        // A null route throws rather than getting the default.
        Args.notNull(route, "HTTP route");
        final Integer max = this.routeLimits.get(route);
        return max != null ? max.intValue() : this.defaultMaxPerRoute;
    }

    @Override
    public String toString() {
        return this.routeLimits.toString();
    }

}
