package callbacks;

/**
 * Receives the result of a step that runs on its own; the returned value is not used by callers.
 */
public interface ResultCallback {
    Object onResult(Object result);
}
