/*
 * Posted by ConversationFragment to report whether the conversation holds messages.
 */
package events;

public final class HasMessagesEvent {
	
	public boolean hasMessages;

	public HasMessagesEvent(boolean hasMessages) {
		this.hasMessages = hasMessages;
	}
}
