package event;

/**
 * Posted when a config update check or download has finished, whatever its outcome.
 */
public class UpdateEvent {
}
