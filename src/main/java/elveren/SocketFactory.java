/*
 * Older factory contract that takes the host name, the port and an optional local bind address as
 * separate values, and also creates unconnected sockets and checks connections.
 */
package elveren;

import cz.msebera.android.httpclient.params.HttpParams;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

@Deprecated
public interface SocketFactory {

    Socket connectSocket(Socket socket, String host, int port,
                         InetAddress addr, int bindPort, HttpParams params) throws IOException;

    Socket createUnconnectedSocket() throws IOException;

    boolean isConnected(Socket socket);

}
