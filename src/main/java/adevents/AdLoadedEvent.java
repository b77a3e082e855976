package adevents;

/**
 * A banner for key has loaded.
 */
public class AdLoadedEvent extends AdEvent {
}
