/*
 * Carries the saved chat name that ConversationFragment loads.
 */
package events;

public final class ChatLoadEvent {
	
	public String chatName;

	public ChatLoadEvent(String chatName) {
		this.chatName = chatName;
	}
}
