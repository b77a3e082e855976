/*
 * Base contract that scheme factories are reduced to: create a socket, connect it between address
 * objects using parameters, and check whether it is connected.
 */
package elveren;

import cz.msebera.android.httpclient.params.HttpParams;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

@Deprecated
public interface SocketFactoryBase {

  boolean isConnected(Socket socket);

  Socket connectSocket(Socket socket, InetSocketAddress remoteAddress,
      InetSocketAddress localAddress, HttpParams context) throws IOException;

  Socket createSocket(HttpParams context) throws IOException;

}
