/*
 * Finishes a conversation load on the main thread by refreshing the list, hiding the progress bar
 * and toggling the host activity's delete button.
 */
package app.history;

import android.view.View;

import com.telmetia.translator.ui.MainActivity;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public final class ConversationObserver implements SingleObserver {
    public final ConversationFragment2 fragment;

    public ConversationObserver(ConversationFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
    }

    @Override
    public final void onSuccess(Object o) {
        Boolean loaded = (Boolean) o;
        fragment.adapter.notifyDataSetChanged();
        // Jumps to the newest entry at the end of the list; with 5 messages this scrolls to
        // position 4.
        if (!fragment.messages.isEmpty()) {
            fragment.conversationList.scrollToPosition(fragment.messages.size() - 1);
        }

        fragment.progressBar.setVisibility(View.GONE);

        // The delete button is shown only when there are messages, and is left alone while the
        // fragment is hidden or detached.
        if (!fragment.isHidden() && fragment.getActivity() != null) {
            ((MainActivity) fragment.getActivity()).deleteView.setVisibility(fragment.messages.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final void onError(Throwable e) {
        fragment.progressBar.setVisibility(View.GONE);
    }
}
