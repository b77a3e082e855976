package events;

/**
 * Asks the conversation tab to save its messages under a name.
 */
public final class SaveConversationEvent {
}
