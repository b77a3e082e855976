package events;

/**
 * Posted after a favourite is added or removed.
 */
public class FavorChangedEvent {
}
