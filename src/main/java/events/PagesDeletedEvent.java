package events;

/**
 * Posted when the last document page was removed.
 */
public final class PagesDeletedEvent {
}
