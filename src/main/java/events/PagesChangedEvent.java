package events;

/**
 * Posted when a document page was edited and saved again.
 */
public final class PagesChangedEvent {
}
