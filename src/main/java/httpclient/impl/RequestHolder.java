/*
 * Pairs a RequestWrapper with a Route in two final fields so they are passed around together.
 */
package httpclient.impl;

import http.route.Route;

@Deprecated
public final class RequestHolder {
    public final RequestWrapper request;
    public final Route route;

    public RequestHolder(final RequestWrapper request,
                         final Route route) {
        super();
        this.request = request;
        this.route = route;
    }
}
