package events;

/**
 * Posted when a document page was removed, so the page lists load again.
 */
public final class PagesUpdatedEvent {
}
