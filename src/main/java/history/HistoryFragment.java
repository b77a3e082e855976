/*
 * Shows the history records in a RecyclerView and keeps them current. A HistoryLoadTask runs on
 * every resume and on every HistoryChangedEvent, and the loading flag keeps a second load from
 * starting while one is running. The records list, adapter and list view are public because the
 * loader, the click listeners and the rename dialog read and change them directly. Child-view
 * clicks reach showItemMenu, which places a popup next to the card and attaches a
 * HistoryMenuActionListener for that record. The EventBus registration in onCreate is paired with
 * the unregistration in onDestroy.
 */
package history;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.manager.HistoryModel;

import app.history2.HistoryPopupWindow;
import app.ui.adapter.HistoryAdapter;
import app.usage.FavorManager;
import app.util2.CameraUtils;

import events.HistoryChangedEvent;

import logging.Log2;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment that lists the history records.
 */
public class HistoryFragment extends Fragment {
    public static final String TAG = HistoryFragment.class.getSimpleName();

    public View rootView;
    public ArrayList<HistoryModel> records;
    public HistoryAdapter adapter;
    public RecyclerView historyList;
    public ProgressBar progressBar;
    public boolean loading;

    public HistoryFragment() {
    }

    /**
     * Only camera records (type 1001) check whether their trimmed source text is already favored
     * for the target language; other types pass false.
     */
    public static void showItemMenu(HistoryFragment fragment, View parent, int type, int position) {
        boolean targetLanguageInFavor = false;

        if (type == 1001) {
            // for checking if in favor list
            HistoryModel model = fragment.records.get(position);
            targetLanguageInFavor = FavorManager.isFavored(model.getTargetLanguage(), model.getSourceText().trim());
        }

        HistoryPopupWindow popw =
                new HistoryPopupWindow(fragment.getContext(), type, targetLanguageInFavor);

        View contentView = popw.contentView;
        int[] location = new int[2];
        int[] targetLocation = new int[2];

        // Measuring with 0 specs (UNSPECIFIED) gives the popup its natural size before it is
        // shown, so its measured height can be used below.
        contentView.measure(0, 0);
        parent.getLocationOnScreen(targetLocation);

        int targetHeight = parent.getHeight();
        int targetWidth = parent.getWidth();

        // Get window manager for fetching measurement result
        WindowManager windowManager = (WindowManager) parent.getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);

        int screenHeight = outMetrics.heightPixels;
        CameraUtils.getScreenWidth(parent.getContext());
        int measuredHeight = contentView.getMeasuredHeight();

        contentView.getMeasuredWidth();

        // show above the anchor when there is not enough room below it
        boolean shiftUp = screenHeight - targetLocation[1] - targetHeight < measuredHeight;

        if (shiftUp) {
            // The x coordinate is the anchor's width, not its on-screen x position.
            location[0] = targetWidth;
            location[1] = targetLocation[1] - measuredHeight;
        } else {
            location[0] = targetWidth;
            location[1] = targetLocation[1] + targetHeight;
        }

        int touchOffsetX = 0;
        location[0] -= touchOffsetX;

        Log2.error("width:"+location[0]+"height:"+location[1]);

        popw.showAtLocation(parent, Gravity.TOP | Gravity.START, location[0], location[1]);

        // The action listener is attached only after the popup is shown, and it carries the menu
        // type and list position the popup acts on.
        popw.host = new HistoryMenuActionListener(fragment, type, position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreations so the same hierarchy is returned
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history, null);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, so a reused root is detached from its old container
        // before the framework attaches it again.
        if (parent != null) {
            parent.removeView(rootView);
        }

        // A new list is created on every view creation, and the adapter below is built on this
        // same list object, which HistoryLoadTask later fills in place.
        records = new ArrayList<>();

        historyList = rootView.findViewById(R.id.his_list);
        progressBar = rootView.findViewById(R.id.his_progress);

        historyList.setLayoutManager(
                new LinearLayoutManager(getContext()));

        adapter = new HistoryAdapter(records);
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.layout_conversation_history_empty, null));

        // set footer, creating the footer container on first use
        View footer = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_empty_footer, historyList, false);
        // The footer container is created only while adapter.footerLayout is null. Each call appends
        // one more footer to it.
        if (adapter.footerLayout == null) {
            adapter.footerLayout = new LinearLayout(footer.getContext());
            adapter.footerLayout.setOrientation(LinearLayout.VERTICAL);
            adapter.footerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
        int childCount = adapter.footerLayout.getChildCount();
        adapter.footerLayout.addView(footer, childCount);
        // Sends an insert notification only for the first footer, and only when the adapter has no
        // empty view. Otherwise the footer position is data.size(), for example 0 for an empty
        // list.
        if (adapter.footerLayout.getChildCount() == 1) {
            int footerPosition;
            if (adapter.getEmptyViewCount() == 1) {
                footerPosition = -1;
            } else {
                footerPosition = adapter.data.size();
            }
            if (footerPosition != -1) {
                adapter.notifyItemInserted(footerPosition);
            }
        }

        historyList.setAdapter(adapter);

        // Child clicks open the item menu, and whole-row clicks open the matching viewer.
        adapter.childClickListener = new HistoryItemViewClickListener(this);
        adapter.itemClickListener = new HistoryItemOpenListener(this);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the fragment's whole lifetime, not only while a view exists, so events
        // can still arrive after the view is torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, which AsyncTask.execute requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HistoryChangedEvent event) {
        // to refresh the page
        if (!loading) {
            (new HistoryLoadTask(this)).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume unless a load is already in progress.
        if (!loading) {
            (new HistoryLoadTask(this)).execute();
        }
    }
}
