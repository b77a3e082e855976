/*
 * Presents a legacy layered factory through the layered scheme interface by forwarding every call,
 * with arguments unchanged, to the wrapped delegate. It adds no state or checks, so the delegate
 * decides how nulls and failures are handled.
 */
package elveren;

import cz.msebera.android.httpclient.params.HttpParams;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

@Deprecated
public final class SchemeSocketFactoryAdapter implements LayeredSchemeSocketFactory {

    /**
     * Set once in the constructor and never checked for null; a null delegate fails on the first
     * forwarded call.
     */
    public final LegacyLayeredSocketFactory delegate;

    public SchemeSocketFactoryAdapter(final LegacyLayeredSocketFactory delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public boolean isConnected(Socket socket) {
        return this.delegate.isConnected(socket);
    }

    @Override
    public Socket connectSocket(
            final Socket socket,
            final InetSocketAddress remoteAddress,
            final InetSocketAddress localAddress,
            final HttpParams context) throws IOException {
        return this.delegate.connectSocket(socket, remoteAddress, localAddress, context);
    }

    @Override
    public Socket createSocket(final HttpParams context) throws IOException {
        return this.delegate.createSocket(context);
    }

    @Override
    public Socket createLayeredSocket(
            final Socket socket,
            final String target,
            final int port) throws IOException {
        return this.delegate.createLayeredSocket(socket, target, port);
    }

}
