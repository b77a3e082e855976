/*
 * Loads favourites from the database newest first and shows either the list, a progress bar or an
 * empty view. onResume runs FavorLoader on the io scheduler and delivers the result to
 * FavorObserver on the main thread. Both work through this fragment's public fields, and the
 * loading flag keeps a second resume from starting an overlapping load. Swipe menus and item
 * clicks are handled by separate listener classes that also receive this fragment.
 */
package app.history;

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
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import dev.support.library.model.FavorModel;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import app.ui.adapter.FavorAdapter;

import app.util2.CameraUtils;

import divider.GridItemDecoration;

import java.util.ArrayList;

/**
 * Shows the saved favourites in a swipeable list.
 * */
public class FavorFragment extends Fragment {
    /**
     * Filled by FavorLoader and displayed by the adapter built in onCreateView.
     */
    public final ArrayList<FavorModel> favors = new ArrayList<>();
    public FavorAdapter adapter;
    public SwipeRecyclerView favorList;
    /**
     * Set when a load starts and cleared by FavorObserver on success or error; while it is true,
     * onResume starts nothing.
     */
    public boolean loading;
    public ProgressBar progressBar;
    public View rootView;
    public View emptyView;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        // The inflated view is cached on the fragment and reused when the view is recreated.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_favourite, null);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            // Detach the cached view from its previous parent
            parent.removeView(rootView);
        }

        emptyView = rootView.findViewById(R.id.layout_empty);
        emptyView.setVisibility(View.GONE);
        progressBar = rootView.findViewById(R.id.progress_history);
        favorList = rootView.findViewById(R.id.recyclerView_history);
        favorList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Divider in colour F0F0F0 spanning the screen width, with a height of one dp converted to
        // pixels.
        GridItemDecoration decoration = new GridItemDecoration(
                Color.parseColor("#F0F0F0"),
                CameraUtils.getScreenWidth(requireActivity()),
                CameraUtils.dpToPx(requireActivity(), 1.0F));
        // The cached view keeps its decorations, so adding one only when none exist stops dividers
        // from stacking on each recreation.
        if (favorList.getItemDecorationCount() == 0) {
            favorList.addItemDecoration(decoration);
        }
        favorList.setSwipeMenuCreator(new SwipeCreateMenuListener(this));
        favorList.setOnItemMenuClickListener(new SwipeMenuItemClickListener(this));
        adapter = new FavorAdapter(favors);
        adapter.itemClickListener = new HistoryItemClickListener(this);
        favorList.setAdapter(adapter);

        // Both stay hidden until onResume starts a load, which then shows the progress bar.
        favorList.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!loading) {
            loading = true;
            if (favorList != null) {
                favorList.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            // Load the favourites in the background and show them on the main thread
            Single.fromCallable(new FavorLoader(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new FavorObserver(this));
        }
    }
}
