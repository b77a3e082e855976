/*
 * Same layering contract as the scheme variant, taking a host name and a port.
 */
package elveren;

import java.io.IOException;
import java.net.Socket;

@Deprecated
public interface LegacyLayeredSocketFactory extends SocketFactoryBase {

  Socket createLayeredSocket(Socket socket, String host, int port)
      throws IOException;

}
