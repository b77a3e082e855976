package http.conn;

import javax.net.ssl.SSLSession;

/**
 * A connection that can expose its SSL session.
 */
public interface SecureConnection extends bb.h_2, bb.n_2 {

    SSLSession getSslSession();
    
}
