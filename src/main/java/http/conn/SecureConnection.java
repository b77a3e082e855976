/*
 * Client connection that also exposes an SSLSession through getSslSession.
 */
package http.conn;

import cz.msebera.android.httpclient.HttpClientConnection;
import cz.msebera.android.httpclient.HttpInetConnection;

import javax.net.ssl.SSLSession;

public interface SecureConnection extends HttpClientConnection, HttpInetConnection {

    SSLSession getSslSession();
    
}
