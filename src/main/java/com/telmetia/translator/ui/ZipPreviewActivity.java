/*
 * Shows the files of an extracted folder in a two-column grid titled with the zip file's name, and
 * attaches a banner ad once it has loaded. The zip path and folder path come from the intent. If
 * either is empty or missing on disk, or the folder can't be listed, the screen backs out. The
 * banner is placed only in the EventBus handler, so the activity registers in onCreate and
 * unregisters in onDestroy.
 */
package com.telmetia.translator.ui;

import app.ui.adapter.FileAdapter;

import ads2.InterstitialAdManager;

import app.listeners.ZipBackClickListener;
import app.listeners.ZipPageClickListener;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aresmob.scantranslator.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import adevents.AdLoadedEvent;

public class ZipPreviewActivity extends AppCompatActivity {

    public LinearLayout adContainer;
    public View bannerAdView;
    /**
     * Backing list for the grid adapter, filled once from the folder listing in onCreate.
     */
    public final ArrayList<File> files = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zip_preview);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new ZipBackClickListener(this));
        String currentZipFilePath = getIntent().getStringExtra("zipPath");
        String topicPath = getIntent().getStringExtra("resourcePath");
        // onBackPressed does not end onCreate, so the ad lookup and EventBus registration below
        // still run on this path.
        if (TextUtils.isEmpty(currentZipFilePath) || !new File(currentZipFilePath).exists() || TextUtils.isEmpty(topicPath) || !new File(topicPath).exists()) {
            onBackPressed();
        } else {
            TextView toolbarTitle = findViewById(R.id.toolbar_title);
            File file = new File(currentZipFilePath);
            toolbarTitle.setText(file.getName());

            RecyclerView rvList = findViewById(R.id.recyclerView);
            rvList.setLayoutManager(new GridLayoutManager(this, 2));
            // The screen width in pixels is passed to the adapter along with the files.
            int width = getResources().getDisplayMetrics().widthPixels;

            File imagePathNew = new File(topicPath);
            if (imagePathNew.exists()) {
                // listFiles returns null when the path is not a directory or an I/O error occurs,
                // and that case also leads back.
                File[] fileLists = imagePathNew.listFiles();
                if (fileLists != null) {
                    files.addAll(Arrays.asList(fileLists));
                    FileAdapter fileAdapter = new FileAdapter(files, width);
                    rvList.setAdapter(fileAdapter);
                    // The click listener is set after the adapter is attached and receives both
                    // the folder path and the zip path.
                    fileAdapter.itemClickListener = new ZipPageClickListener(this, topicPath, currentZipFilePath);
                } else {
                    onBackPressed();
                }
            } else {
                onBackPressed();
            }
        }

        // ad
        adContainer = findViewById(R.id.ad_place_holder);
        Object bannerObj = InterstitialAdManager.getInstance().getBannerView("KEY_AD_BANNER_4");
        // The banner may not be loaded yet. In that case bannerAdView stays null until the load
        // event below fetches it.
        if (bannerObj != null) bannerAdView = (View) bannerObj;
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdLoadedEvent adLoadedEvent) {
        // Load events for other ad keys are ignored.
        if (!"KEY_AD_BANNER_4".equals(adLoadedEvent.key)) {
            return;
        }
        // If the banner was not ready during onCreate, it is fetched now; a banner already held is
        // reused.
        if (bannerAdView == null) {
            Object bannerObj = InterstitialAdManager.getInstance().getBannerView("KEY_AD_BANNER_4");
            if (bannerObj != null) {
                bannerAdView = (View) bannerObj;
            }
        }
        if (bannerAdView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A View can have only one parent, so the banner is detached from any previous
            // container before it is added here; otherwise addView would throw.
            ViewParent parent = bannerAdView.getParent();
            if (parent != null) {
                ViewGroup parentContainer = (ViewGroup) parent;
                parentContainer.removeView(bannerAdView);
            }
            adContainer.addView(bannerAdView, params);
            bannerAdView.setVisibility(View.VISIBLE);
            // Slides up from its own height to 0 over 1.3 s. For example, a 150 px banner starts
            // 150 px low. The slide waits for layout, so the height is known.
            final View banner = bannerAdView;
            banner.post(() -> {
                ObjectAnimator transY = ObjectAnimator.ofFloat(banner, "translationY", banner.getHeight(), 0);
                transY.setDuration(1300);
                transY.start();
            });
        }
    }

    @Override
    public final void onDestroy() {
        // Unregistering pairs with the register call in onCreate and stops the bus from delivering
        // events to, or holding, a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
