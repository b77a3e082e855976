/*
 * Contract for an object holding a connection that can either abort it or release it.
 */
package http.conn;

public interface ConnectionHolder {

    void abortConnection();

    void releaseConnection();

}
