package events;

/**
 * Posted by HistoryManager after a scan record is saved or deleted; the scan history list reloads on it.
 */
public final class HistoryChangedEvent {
}
