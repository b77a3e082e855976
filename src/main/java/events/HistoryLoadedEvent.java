package events;

/**
 * Posted by HistoryLoadTask when the scan history it loaded is not empty.
 */
public final class HistoryLoadedEvent {
}
