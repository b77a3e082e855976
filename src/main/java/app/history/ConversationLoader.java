package app.history;

import com.telmetia.translator.manager.ChatMessage;
import com.telmetia.translator.manager.ConversationManager;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.Callable;

public final class ConversationLoader implements Callable {
    public final ConversationFragment2 fragment;

    public ConversationLoader(ConversationFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object call() {
        // Runs on the background scheduler. The shared messages list is refilled in place on the
        // main thread, and a null result leaves it empty.
        List<ChatMessage> list = ConversationManager.getConversation();
        new Handler(Looper.getMainLooper()).post(() -> {
            fragment.messages.clear();
            if (list != null) {
                fragment.messages.addAll(list);
            }
        });
        return true;
    }
}
