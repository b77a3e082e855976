package events;

/**
 * Asks the saved-conversation tab to delete every saved conversation.
 */
public final class DeleteConversationEvent {
}
