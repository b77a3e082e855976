package http.conn;

/**
 * Deprecated factory whose one method returns a ConnectionManager.
 */
@Deprecated
public interface ConnectionManagerFactory {

    ConnectionManager getConnectionManager();

}
