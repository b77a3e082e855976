package elveren;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Host-and-port factory contract; SocketFactoryAdapter maps address-based calls onto it.
 */
@Deprecated
public interface SocketFactory {

    Socket connectSocket(Socket socket, String host, int port,
                         InetAddress addr, int bindPort, dc.d_2 params) throws IOException;

    Socket createUnconnectedSocket() throws IOException;

    boolean isConnected(Socket socket);

}
