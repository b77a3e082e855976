/*
 * Deprecated socket address that also keeps the HttpHost it belongs to, so the host name travels
 * with the resolved address and port.
 */
package http.conn;

import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.util.Args;

import java.net.InetAddress;
import java.net.InetSocketAddress;

@Deprecated
public final class HttpInetSocketAddress extends InetSocketAddress {

    public final HttpHost host;

    public HttpInetSocketAddress(final HttpHost host, final InetAddress addr, final int port) {
        super(addr, port);
        // The host is checked only after the superclass has been built; a null host is rejected
        // with an exception.
        Args.notNull(host, "HTTP host");
        this.host = host;
    }

    /**
     * Prints the host name and the port, not InetSocketAddress's own format.
     */
    @Override
    public String toString() {
        return this.host.getHostName() + ":" + getPort();
    }

}
