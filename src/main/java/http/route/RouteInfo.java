/*
 * Read-only view of an HTTP route: target and proxy hosts, whether it is secure or tunnelled, and
 * its hop count.
 */
package http.route;

import cz.msebera.android.httpclient.HttpHost;

public interface RouteInfo {

    HttpHost getTargetHost();

    HttpHost getProxyHost();

    boolean isSecure();

    enum TunnelType {

        PLAIN,
        TUNNELLED
    }

    enum LayerType {

        PLAIN,
        LAYERED
    }

    int getHopCount();

    boolean isTunnelled();
}
