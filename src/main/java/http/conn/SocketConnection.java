package http.conn;

import java.io.IOException;
import java.net.Socket;

/**
 * A connection that is bound to a plain Java Socket and can be upgraded to a secure one.
 */
@Deprecated
public interface SocketConnection extends bb.h_2, bb.n_2 {

    Socket getSocket();

    boolean isSecure();

    void bind(Socket socket) throws IOException;

    void open(final Socket socket,
              final bb.m_2 target,
              final boolean secure,
              final dc.d_2 context) throws IOException;

    /**
     * Switches the open connection to a secure one in place.
     */
    void upgradeToSecure(final boolean secure, final dc.d_2 context) throws IOException;

}
