/*
 * An unchecked exception type that adds nothing to IllegalStateException.
 */
package app.error2;

public final class InvalidStateException extends IllegalStateException {

}
