package http.route;

import http.core.HttpHost;

/**
 * Read-only route view: target, proxy, security, tunnelling and hop count.
 */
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
