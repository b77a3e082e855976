/*
 * Turns a tap on a conversation row into a ChatLoadEvent on the default EventBus, carrying the
 * row's saved ID.
 */
package app.history;

import com.telmetia.translator.manager.ChatMessage;

import events.ChatLoadEvent;

import baseadapter.BaseListAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a load event for the clicked conversation.
 * */
public final class ConversationItemClickListener implements BaseListAdapter.OnItemClickListener {
    public final ConversationFragment2 fragment;

    public ConversationItemClickListener(ConversationFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int position) {
        ChatMessage chatMessage = (ChatMessage) fragment.adapter.getItem(position);
        // Rows with no item at that position, or without a saved ID, are ignored, so no event is
        // posted.
        if (chatMessage != null) {
            if (chatMessage.getSavedID() != null) {
                ChatLoadEvent event = new ChatLoadEvent(chatMessage.getSavedID());
                EventBus.getDefault().post(event);
            }
        }
    }
}
