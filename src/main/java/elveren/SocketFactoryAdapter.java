/*
 * Wraps an older-style factory so that it satisfies the base interface. Address objects are split
 * into a separate host, port and local bind address, socket creation drops the parameters, and
 * equality and hashing defer to the wrapped factory.
 */
package elveren;

import cz.msebera.android.httpclient.params.HttpParams;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

@Deprecated
public class SocketFactoryAdapter implements SocketFactoryBase {

    public final SocketFactory factory;

    public SocketFactoryAdapter(final SocketFactory factory) {
        super();
        this.factory = factory;
    }

    @Override
    public final Socket connectSocket(
            final Socket socket,
            final InetSocketAddress remoteAddress,
            final InetSocketAddress localAddress,
            final HttpParams context) throws IOException {
        // Uses the host name; for an address built from a bare IP this may trigger a reverse
        // lookup.
        final String host = remoteAddress.getHostName();
        final int port = remoteAddress.getPort();
        InetAddress local = null;
        // Without a local address, the factory receives a null address and port 0.
        int localPort = 0;
        if (localAddress != null) {
            local = localAddress.getAddress();
            localPort = localAddress.getPort();
        }

        return this.factory.connectSocket(socket, host, port, local, localPort, context);
    }

    @Override
    public final Socket createSocket(final HttpParams context) throws IOException {
        // The parameters are not used; the wrapped factory creates the socket by itself.
        return this.factory.createUnconnectedSocket();
    }

    @Override
    public final boolean isConnected(Socket socket) {
        return this.factory.isConnected(socket);
    }

    /**
     * Reuses the hash code of the wrapped socket factory.
     */
    @Override
    public final int hashCode() {
        return this.factory.hashCode();
    }

    /**
     * Compares the object to another object.
     * Compares the wrapped socket factories for equality
     */
    @Override
    public final boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        Object thatSocketFact = obj;
        // Unwrapping makes two adapters around equal factories compare equal, which matches the
        // hash code taken from the factory.
        if (obj instanceof SocketFactoryAdapter) {
            thatSocketFact = ((SocketFactoryAdapter) obj).factory;
        }
        return this.factory.equals(thatSocketFact);
    }

}
