/*
 * Legacy factory contract extended with securely wrapping an existing socket for a host and port.
 */
package elveren;

import java.io.IOException;
import java.net.Socket;

@Deprecated
public interface LegacySecureSocketFactory extends SocketFactory {

  Socket createSecureSocket(Socket socket, String host, int port)
      throws IOException;

}
