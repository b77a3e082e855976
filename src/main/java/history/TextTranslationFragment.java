/*
 * The tab loads saved TranslationHistoryModel rows from LitePal on an IO thread into the histories
 * list that backs the adapter, then shows one of three views: a progress bar, an empty view or the
 * list. The view hierarchy is inflated once and kept in rootView across onCreateView calls. A load
 * runs on every onResume and on each HistoryChanged event, and the loading flag drops any request
 * that arrives while a load is running. A swipe delete removes the row from the database on a
 * plain thread and from the adapter at once. A row click stores the row's languages and posts a
 * HistoryRecordEvent with its texts.
 */
package history;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aresmob.scantranslator.R;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import dev.support.library.model.TranslationHistoryModel;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.support.HttpLineFormatter;
import app.util2.CameraUtils;
import baseadapter.BaseListAdapter;
import baseadapter.ViewHolder;
import divider.GridItemDecoration;
import events.HistoryRecordEvent;

import java.util.List;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * The text history tab: the translations HistoryManager2 saved, newest first, in a swipeable list
 * like FavorFragment's. A swipe deletes a row; a row click brings it back to the home tab.
 */
public class TextTranslationFragment extends Fragment {
    /**
     * Swipe and click positions index into this list, and onSuccess replaces its contents on the
     * main thread before notifyDataSetChanged.
     */
    public final ArrayList<TranslationHistoryModel> histories = new ArrayList<>();
    public BaseListAdapter adapter;
    public SwipeRecyclerView historyList;
    /**
     * True while a load is running; both onSuccess and onError set it back to false.
     */
    public boolean loading;
    public ProgressBar progressBar;
    public View rootView;
    public View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment stays registered from onCreate to onDestroy, not only while it is visible,
        // so a HistoryChanged event reloads the tab even when it is off screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        // The list is set up once: the swipe menu cannot be set after the adapter.
        if (rootView == null) {
            // The layout is inflated without a parent, and the resulting view is reused on later
            // onCreateView calls.
            rootView = inflater.inflate(R.layout.fragment_text_history, null);
            emptyView = rootView.findViewById(R.id.layout_empty);
            // The empty view, the progress bar and the list all start hidden; the first load
            // decides which one shows.
            emptyView.setVisibility(View.GONE);
            progressBar = rootView.findViewById(R.id.progress_history);
            progressBar.setVisibility(View.GONE);
            historyList = rootView.findViewById(R.id.recyclerView_history);
            historyList.setVisibility(View.GONE);
            historyList.setLayoutManager(new LinearLayoutManager(getContext()));
            // Draws a light grey divider between rows, passing the screen width and 1 dp converted
            // to pixels.
            historyList.addItemDecoration(new GridItemDecoration(
                    Color.parseColor("#F0F0F0"),
                    CameraUtils.getScreenWidth(requireActivity()),
                    CameraUtils.dpToPx(requireActivity(), 1.0F)));
            historyList.setSwipeMenuCreator(new DeleteSwipeMenuCreator(this));
            historyList.setOnItemMenuClickListener(new OnItemMenuClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                    menuBridge.closeMenu();
                    // Only the right-side menu deletes; a swipe from any other direction just
                    // closes the menu.
                    if (menuBridge.getDirection() == SwipeRecyclerView.RIGHT_DIRECTION) {
                        // The id is read before removeAt, because the removal shifts the positions
                        // of later rows.
                        final long id = histories.get(position).getId();
                        // The database delete runs on its own thread and nothing waits for it; the
                        // row leaves the screen at once.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LitePal.delete(TranslationHistoryModel.class, id);
                            }
                        }).start();
                        adapter.removeAt(position);
                        // Checks histories again to choose between the empty view and the list
                        // after the removal.
                        showList();
                    }
                }
            });
            // Each row binds the saved source text and the target text to their two text views.
            adapter = new BaseListAdapter(R.layout.item_history_view, histories) {
                @Override
                public void convert(ViewHolder holder, Object item) {
                    TranslationHistoryModel model = (TranslationHistoryModel) item;
                    holder.setText(R.id.tv_history_source, model.getSourceText());
                    holder.setText(R.id.tv_history_target, model.getTargetText());
                }
            };
            adapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // As a favourite's click: the languages go to the *_locale keys, the texts to the
                    // home tab.
                    TranslationHistoryModel model = histories.get(position);
                    HttpLineFormatter.setUserLanguage("key_translated_source_locale", model.getSourceLanguage());
                    HttpLineFormatter.setUserRegion("key_translated_target_locale", model.getTargetLanguage());
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_history_source", model.getSourceText());
                    bundle.putString("extra_history_target", model.getTargetText());
                    EventBus.getDefault().post(new HistoryRecordEvent(bundle));
                }
            };
            historyList.setAdapter(adapter);
        }

        // A reused rootView can still be attached to the container from an earlier view creation.
        // It is detached first, because a view that already has a parent cannot be added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads every time the tab comes back, so rows saved on other screens appear.
        load();
    }

    /**
     * The MAIN thread mode matters here: load touches the views and the loading flag, and both are
     * used only on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HistoryChanged event) {
        load();
    }

    /**
     * Reads the rows off the main thread and shows them on it, unless a load is already running.
     */
    public final void load() {
        // rootView is null before the first onCreateView, when the views do not exist yet. A load
        // that is already running makes this call a no-op, so an event that arrives during a load
        // is not run again afterwards.
        if (loading || rootView == null) {
            return;
        }
        loading = true;
        // While a load runs, only the progress bar is visible.
        historyList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        Single.fromCallable(new Callable<List<TranslationHistoryModel>>() {
            @Override
            public List<TranslationHistoryModel> call() {
                // Runs on the IO scheduler; "id desc" sorts by id from largest to smallest, so the
                // rows with the largest ids come first.
                return LitePal.order("id desc").find(TranslationHistoryModel.class);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<TranslationHistoryModel>>() {
                    // No Disposable is kept, so the query is not cancelled when the fragment goes
                    // away.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(List<TranslationHistoryModel> list) {
                        // The list is replaced as a whole, not merged, so rows deleted elsewhere
                        // also disappear.
                        loading = false;
                        histories.clear();
                        histories.addAll(list);
                        adapter.notifyDataSetChanged();
                        showList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the previous rows stay in histories and are shown again as
                        // they were.
                        loading = false;
                        showList();
                    }
                });
    }

    /**
     * Exactly one of the list and the empty view is shown.
     */
    public final void showList() {
        // The progress bar is hidden on every path into this method, whether after a load or after
        // a swipe delete.
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(histories.isEmpty() ? View.VISIBLE : View.GONE);
        historyList.setVisibility(histories.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
