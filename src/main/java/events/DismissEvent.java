package events;

/**
 * Posted when the flash-sale dialog is closed; MainActivity then opens the small flash sale.
 */
public final class DismissEvent {
}
