package events;

/**
 * Posted when the store dialog is closed without buying; MainActivity then offers the small store.
 */
public class StoreClosedEvent {
}
