package events;

/**
 * Asks an open camera screen to close.
 */
public final class CloseCameraEvent {
}
