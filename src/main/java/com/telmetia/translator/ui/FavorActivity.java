/*
 * Shows saved favorite phrases with a multi-select delete mode and a banner ad. FavorLoadTask
 * loads the data when the activity is created, and again on each FavorChangedEvent whenever
 * dataLoaded is false. Selection is tracked in two places: each FavorModel's open and select
 * flags, and the selectedIds list; toggleSelection and clearSelection keep them in step. The back
 * button leaves select mode when the first item is open and otherwise closes the screen. The
 * status bar is re-tinted once the main queue first goes idle and after every later layout change
 * of the decor view.
 */
package com.telmetia.translator.ui;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.aresmob.scantranslator.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;

import app.translate.base.ui.FavorItemClickListener;
import app.translate.base.ui.FavorLoadTask;
import app.translate.base.ui.FavorLongClickListener;
import app.translate.base.ui.FavorSelectListener;
import app.ui.adapter.FavorAdapter;

import dev.support.library.model.FavorModel;

import events.FavorChangedEvent;

import ads2.InterstitialAdManager;
import adevents.AdLoadedEvent;
import logging.Log2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;


public class FavorActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    public TextView titleView;
    public RecyclerView historyList;
    public ArrayList<FavorModel> favors = new ArrayList<>();
    public FavorAdapter adapter;
    public ImageView backButton, deleteButton;
    /**
     * Database ids of the selected favorites; they are stored as Long objects, so remove(Long)
     * removes by value rather than by index.
     */
    public List<Long> selectedIds = new ArrayList<>();
    public ProgressBar progressBar;
    public AppBarLayout appBarLayout;
    public boolean dataLoaded;
    public AdView adView;
    public FrameLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // The idle handler returns false, so it runs only once; it then adds a layout listener
        // that reapplies the tint on every layout change.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                refreshView(FavorActivity.this);
                getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        refreshView(FavorActivity.this);

                    }
                });
                return false;
            }
        });
        tintStatusBar();
        // Registered here and unregistered in onDestroy, so the @Subscribe methods receive events
        // only while the activity exists.
        EventBus.getDefault().register(this);
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        appBarLayout = findViewById(R.id.appBarLayout);
        if (Build.VERSION.SDK_INT >= 21) {
            appBarLayout.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getApplicationContext(), R.animator.appbar_elevation));
        }
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.toolbar_title);
        titleView.setText(R.string.setting_phrasebook);
        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        progressBar = findViewById(R.id.progress_history);
        historyList = findViewById(R.id.recyclerView_history);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FavorAdapter(favors);
        adapter.setEmptyView(LayoutInflater.from(historyList.getContext()).inflate(R.layout.item_favor_empty_view, historyList, false));
        historyList.setAdapter(adapter);
        historyList.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        adContainer = findViewById(R.id.ad_container);
        // Only stores a banner that is already cached, without adding it to the layout;
        // onEvent(AdLoadedEvent) places it in the container later.
        Object cachedAd = InterstitialAdManager.getInstance().getBannerView("KEY_AD_BANNER_COLLECTION");
        if (cachedAd != null) {
            adView = (AdView) cachedAd;
        }
        Log2.debugObject("加载Banner：" + cachedAd);
        if (!dataLoaded) {
            new FavorLoadTask(this).execute();
        }
        adapter.itemLongClickListener = new FavorLongClickListener(this);
        adapter.itemClickListener = new FavorSelectListener(this);
        adapter.childClickListener = new FavorItemClickListener(this);
    }

    public View statusBarView;

    /**
     * Finds the framework's "statusBarBackground" view by name and caches it; if it is not found,
     * the field stays null, nothing is tinted, and the lookup is tried again on the next call.
     */
    public final void tintStatusBar() {
        if (statusBarView == null) {
            int resourceId = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getWindow().findViewById(resourceId);
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(R.drawable.color_gradient_shape);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Select mode is detected from the first item's open flag only.
                if (favors.size() > 0 && favors.get(0).isOpen()) {
                    for (FavorModel data : favors) {
                        data.setOpen(false);
                        data.setSelect(false);
                    }
                    selectedIds.clear();
                    adapter.notifyDataSetChanged();
                    deleteButton.setVisibility(View.GONE);
                    titleView.setText(R.string.setting_phrasebook);
                    backButton.setImageResource(R.drawable.photo_ic_back);
                } else {
                    onBackPressed();
                }
                break;
            case R.id.btn_delete:
                if (selectedIds.size() > 0) {
                    // One FavorChangedEvent is posted per deleted id, so with dataLoaded false
                    // each one starts its own load task through onEvent.
                    for (long id : selectedIds) {
                        LitePal.delete(FavorModel.class, id);
                        EventBus.getDefault().post(new FavorChangedEvent());
                    }
                    clearSelection();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FavorChangedEvent event) {
        if (!dataLoaded) {
            new FavorLoadTask(this).execute();
        }
    }

    public static void refreshView(FavorActivity activity) {
        activity.tintStatusBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdLoadedEvent event) {
        Log2.debugObject("加载Banner成功：" + event.key);
        // Only the collection banner key is handled. The view is detached from any earlier parent
        // before being added, because a view with a parent makes addView throw
        // IllegalStateException.
        if (!"KEY_AD_BANNER_COLLECTION".equals(event.key)) {
            return;
        }
        if (isFinishing()) return;
        if (adView == null) {
            Object bannerObj = InterstitialAdManager.getInstance().getBannerView("KEY_AD_BANNER_COLLECTION");
            if (bannerObj != null) {
                adView = (AdView) bannerObj;
            }
        }
        if (adView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            adContainer.addView(adView, layoutParams);
            adView.setVisibility(View.VISIBLE);
            // The banner slides up from its own height to 0 over 1.3 s, after its first layout so
            // that the height is known.
            final View banner = adView;
            banner.post(() -> {
                ObjectAnimator animator = ObjectAnimator.ofFloat(banner, "translationY",
                        banner.getHeight(), 0);
                animator.setDuration(1300);
                animator.start();
            });
        }
    }

    public final void clearSelection() {
        selectedIds.clear();
        if (favors.size() > 0) {
            for (FavorModel data : favors) {
                data.setSelect(false);
                data.setOpen(false);
            }
            adapter.notifyDataSetChanged();
        }
        deleteButton.setVisibility(View.GONE);
        titleView.setText(R.string.setting_phrasebook);
        backButton.setImageResource(R.drawable.photo_ic_back);
    }

    /**
     * Flips the select flag at position and adds or removes that item's id. The title shows the
     * count, so three selected items display "3". Only that row is redrawn.
     */
    public static void toggleSelection(FavorActivity activity, int position) {
        if (activity.favors.get(position).isSelect()) {
            activity.favors.get(position).setSelect(false);
            activity.selectedIds.remove(Long.valueOf(activity.favors.get(position).getId()));
        } else {
            activity.favors.get(position).setSelect(true);
            activity.selectedIds.add(Long.valueOf(activity.favors.get(position).getId()));
        }
        activity.adapter.notifyItemChanged(position);
        String title = activity.selectedIds.size() + "";
        activity.titleView.setText(title);
    }
}
