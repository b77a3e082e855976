package http.conn;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * A socket address that also keeps the HTTP host it was resolved for.
 */
@Deprecated
public final class HttpInetSocketAddress extends InetSocketAddress {

    public final bb.m_2 host;

    public HttpInetSocketAddress(final bb.m_2 host, final InetAddress addr, final int port) {
        super(addr, port);
        androidx.appcompat.widget.n_2.g(host, "HTTP host");
        this.host = host;
    }

    /**
     * Prints the host's b value and the port, not InetSocketAddress's own format.
     */
    @Override
    public String toString() {
        return this.host.b + ":" + getPort();
    }

}
