/*
 * Deprecated connection built on a plain Socket: it can bind an existing socket, open one to a
 * target host with a secure flag and parameters, switch to secure mode in place, and report its
 * socket and whether it is secure.
 */
package http.conn;

import cz.msebera.android.httpclient.HttpClientConnection;
import cz.msebera.android.httpclient.HttpInetConnection;
import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.params.HttpParams;

import java.io.IOException;
import java.net.Socket;

@Deprecated
public interface SocketConnection extends HttpClientConnection, HttpInetConnection {

    Socket getSocket();

    boolean isSecure();

    void bind(Socket socket) throws IOException;

    void open(final Socket socket,
              final HttpHost target,
              final boolean secure,
              final HttpParams context) throws IOException;

    void upgradeToSecure(final boolean secure, final HttpParams context) throws IOException;

}
