/*
 * A marker interface with no methods that exposes one shared empty instance, EMPTY.
 */
package app.http;

public interface ResponseBodies {
    ResponseBodies EMPTY = new ResponseBodies() {
    };

}
