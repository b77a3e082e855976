package http.conn;

/**
 * A connection that can report the route it was opened on.
 */
@Deprecated
public interface RoutedConnection extends bb.n_2 {

    mb.a_2 getRoute();

}
