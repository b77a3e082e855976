/*
 * A mutable holder pairing an error message with the exception behind it.
 */
package app.util;

public final class ErrorResult {
    public String message;
    public Exception exception;

    public ErrorResult(String message, Exception exception) {
        this.message = message;
        this.exception = exception;
    }
}
