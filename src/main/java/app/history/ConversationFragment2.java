/*
 * Lists saved conversations and lets the user delete all of them. Each time the screen resumes, a
 * ConversationLoader runs on the io scheduler and a ConversationObserver finishes on the main
 * thread. Both reach back into this fragment's public fields, so messages, adapter,
 * conversationList and progressBar must be set by onCreateView before the first load completes.
 * Item clicks go to ConversationItemClickListener, and a DeleteConversationEvent received while
 * the view exists opens a confirmation dialog.
 */
package app.history;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.manager.ConversationManager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.ui.adapter.ConversationHistoryAdapter;

import events.DeleteConversationEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConversationFragment2 extends Fragment {
    public RecyclerView conversationList;
    public ConversationHistoryAdapter adapter;
    public ProgressBar progressBar;
    public View rootView;
    /**
     * Raw list the adapter is built from; the loader refills it and the delete action clears it,
     * and each is followed by notifyDataSetChanged.
     */
    public ArrayList messages = new ArrayList();

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The inflated view is cached across view recreations, so later calls reuse it instead of
        // inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history, (ViewGroup) null);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            // 清理掉当前容器掉挂在的View
            parent.removeView(rootView);
        }

        conversationList = rootView.findViewById(R.id.his_list);
        progressBar = rootView.findViewById(R.id.his_progress);

        // A new adapter is built on every view creation, from the same messages list kept on the
        // fragment.
        adapter = new ConversationHistoryAdapter(messages);
        conversationList.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.layout_conversation_history_empty, null));
        conversationList.setAdapter(adapter);
        adapter.itemClickListener = new ConversationItemClickListener(this);
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads on every resume: subscribeOn runs the callable on the io thread, and observeOn
        // delivers the observer's callbacks on the main thread.
        Single.fromCallable(new ConversationLoader(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ConversationObserver(this));
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is paired with unregister in onDestroyView, so events only arrive while a
        // view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteConversationEvent event) {
        AlertDialog.Builder a2 = new AlertDialog.Builder(requireContext());
        a2.setTitle(R.string.conversation_dialog_title);
        a2.setMessage(R.string.conversation_dialog_message);
        a2.setPositiveButton(R.string.conversation_dialog_ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Deletes the stored conversations first, then empties the in-memory list and
                // refreshes the adapter so the screen matches.
                ConversationManager.deletedAll();
                messages.clear();
                adapter.notifyDataSetChanged();
            }
        });

        a2.setNegativeButton(R.string.conversation_dialog_cancel, null);
        a2.create().show();
    }
}
