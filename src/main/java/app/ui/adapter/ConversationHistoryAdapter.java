/*
 * Binds ChatMessage conversation summaries to a two-line history row: the conversation name on the
 * first line and its message total on the second.
 */
package app.ui.adapter;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.manager.ChatMessage;

import java.util.List;

import baseadapter.BaseListAdapter;
import baseadapter.ViewHolder;

public final class ConversationHistoryAdapter extends BaseListAdapter {
    public ConversationHistoryAdapter(List<ChatMessage> list) {
        super(R.layout.item_conversation_history, list);
    }

    @Override
    public void convert(ViewHolder holder, Object item) {
        ChatMessage message = (ChatMessage)item;
        holder.setText(android.R.id.text1, message.getConversationName());
        StringBuilder totalText = new StringBuilder();
        // The label comes from the localized "total" string, giving for example "Total: 12" when
        // getTotal() is 12.
        totalText.append(context.getString(R.string.total));
        totalText.append(": ");
        totalText.append(message.getTotal());
        holder.setText(android.R.id.text2, totalText.toString());
    }
}
