/*
 * Lets a legacy secure factory act as a layered one. Plain socket work goes through the inherited
 * adapter, while layering is handed unchanged to the same factory's secure-socket method, which is
 * kept under its narrower type for that purpose.
 */
package elveren;

import java.io.IOException;
import java.net.Socket;

@Deprecated
public final class LegacySecureSchemeSocketFactory extends SocketFactoryAdapter implements LayeredSchemeSocketFactory {

    public final LegacySecureSocketFactory secureFactory;

    public LegacySecureSchemeSocketFactory(final LegacySecureSocketFactory socketFactory) {
        super(socketFactory);
        this.secureFactory = socketFactory;
    }

    @Override
    public Socket createLayeredSocket(
            final Socket socket,
            final String target,
            final int port) throws IOException {
        return this.secureFactory.createSecureSocket(socket, target, port);
    }

}
