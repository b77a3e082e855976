/*
 * Routes taps on a conversation row's two sound buttons to ConversationFragment.playSpeech, which
 * speaks that row's source or target text.
 */
package app.history;

import android.view.View;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.manager.ChatMessage;

import baseadapter.BaseListAdapter;

public final class ItemSoundClickListener implements BaseListAdapter.OnChildClickListener {

    public final ConversationFragment fragment;

    @Override
    public final void onChildClick(View itemView, int position) {
        int id = itemView.getId();

        // Any other child id is ignored.
        if (id != R.id.item_source_sound) {

            // The target button uses part 1 and the target language, and the source button part 0
            // and the source language. Distinct parts let playSpeech tell a row's two buttons
            // apart for the stop check.
            if (id == R.id.item_target_sound) {

                ConversationFragment conversation = this.fragment;
                conversation.playSpeech(((ChatMessage) conversation.messages.get(position)).getTargetText(),
                        true, position, false, 1);
            }
        } else {
            ConversationFragment conversation = this.fragment;
            conversation.playSpeech(((ChatMessage) conversation.messages.get(position)).getSourceText(), true, position,
                    true, 0);
        }
    }

    public ItemSoundClickListener(final ConversationFragment fragment) {
        this.fragment = fragment;
    }

}
