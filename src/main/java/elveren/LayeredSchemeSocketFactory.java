/*
 * Extends the base socket contract with layering a new socket over an existing connection.
 */
package elveren;

import java.io.IOException;
import java.net.Socket;

@Deprecated
public interface LayeredSchemeSocketFactory extends SocketFactoryBase {

  Socket createLayeredSocket(Socket socket, String target, int port) throws IOException;

}
