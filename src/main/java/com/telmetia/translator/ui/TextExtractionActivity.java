/*
 * Shows an image and the text recognised in it: either cached text opened from history, or a fresh
 * OCR run through OcrTranslator with a simulated progress readout driven by a Chronometer. A
 * banner ad is taken from InterstitialAdManager when the views are built, or later when an
 * AdLoadedEvent for the same key arrives on the main thread, and is slid into its container.
 * Non-premium users past the cloud-vision quota get an unlock dialog instead of an extraction;
 * retry reruns it and copy puts the result on the clipboard.
 */
package com.telmetia.translator.ui;

import app.support.AppUtils;
import app.support.ImageLoaderRegistrar;

import toast.ToastUtils;

import android.animation.ObjectAnimator;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.aresmob.scantranslator.R;

import logging.Log2;

import app.camera.CameraTranslator;
import app.dialog.LoadAdDialog;
import app.store.UsageLimitDialogFragment;
import app.usage.QuotaManager;
import ads2.InterstitialAdManager;
import base.BaseActivity;
import core.AppContextHolder;
import ocr.OcrTranslator;
import adevents.AdLoadedEvent;

import java.io.File;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class TextExtractionActivity extends BaseActivity {

    public ImageView backgroundImage;
    public ImageView sourceImage;
    public View progressGroup;
    public TextView progressText;
    public View failGroup;
    public TextView resultView;
    public Chronometer chronometer;
    /**
     * Chronometer ticks seen in the current extraction; selects the ceiling for the simulated
     * progress.
     */
    public int tickCount;
    /**
     * Simulated percentage shown to the user; it never decreases within one run.
     */
    public int progressPercent;
    public static final int DEFAULT_VALUE = 0;

    public LoadAdDialog helper;
    public View adView;
    public LinearLayout adContainer;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdLoadedEvent event) {
        // Events for other banner keys are ignored.
        if (!"KEY_AD_BANNER_3".equals(event.key)) {
            return;
        }
        Log2.error("广告加载成功");
        if (this.adView == null) {
            Object bannerObj = InterstitialAdManager.getInstance().getBannerView("KEY_AD_BANNER_3");
            if (bannerObj != null) {
                this.adView = (View) bannerObj;
            }
        }
        if (this.adView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A view can have only one parent, so the banner is detached from any earlier
            // container before being added here.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if(parent != null) {
                parent.removeView(this.adView);
            }
            this.adContainer.addView(this.adView, params);
            adView.setVisibility(View.VISIBLE);
            // Slides the banner up from its own height to 0 over 1300 ms, once laid out so that the
            // height is known.
            final View banner = this.adView;
            // The animation is posted so it runs after layout, when getHeight returns the banner's
            // real height.
            banner.post(() -> {
                ObjectAnimator rise = ObjectAnimator.ofFloat(banner, "translationY", banner.getHeight(),
                        0);
                rise.setDuration(1300);
                rise.start();
            });
        }
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        // History entries carry the text already, so no recognition runs; without an image URL the
        // screen closes.
        if (intent.hasExtra("from_history")) {
            String imageUrl = intent.getStringExtra("img_url");
            String cacheText = intent.getStringExtra("source_text");

            // 跳转文本失败
            if (imageUrl == null) {
                finish();
                return;
            }

            backgroundImage.setVisibility(View.GONE);
            progressGroup.setVisibility(View.GONE);
            // Only absolute file paths are loaded into the source image; other URLs leave it empty
            // while the text still shows.
            if (imageUrl.startsWith("/")) {
                ImageLoaderRegistrar.loadImageInto(this, sourceImage, imageUrl);
            }
            resultView.setText(cacheText);
            resultView.setVisibility(View.VISIBLE);
        } else {
            // 弹出解锁窗口。
            boolean hasShow = false;

            // The unlock dialog replaces the extraction, which is not started for this open.
            if (!AppContextHolder.instance.isPremium() && QuotaManager.isCloudVisionLimitReached(this)) {
                UsageLimitDialogFragment.newInstance(2).show(this.getSupportFragmentManager(), "tag_unlock");
                hasShow = true;
            }

            if (hasShow) {
                return;
            }

            startExtraction();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_text_fetch;
    }



    @Override
    public final void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        backgroundImage = (ImageView) findViewById(R.id.background);
        sourceImage = findViewById(R.id.iv_src);
        String imagePath = getIntent().getStringExtra("image_path");
        if (imagePath != null) {
            File imageFile = new File(imagePath);
            ImageLoaderRegistrar.loadImageInto(this, sourceImage, imageFile.getAbsolutePath());
            ImageLoaderRegistrar.loadImageInto(this, backgroundImage, imageFile.getAbsolutePath());
        }
        progressGroup = findViewById(R.id.group_progress);
        progressText = findViewById(R.id.text_progress);
        resultView = findViewById(R.id.tv_result);
        // Sizes are set after layout so the container height is known: with a 1200 px container
        // and 12 dp = 36 px, the card gets a 564 px minimum and the text 188 px.
        resultView.post(() -> {
            View containerView = findViewById(R.id.ll_container);
            CardView cardView = findViewById(R.id.card_result);
            int imageViewHeight = containerView.getHeight() / 2;
            int length = imageViewHeight - AppUtils.dpToPx(this, 12F);
            cardView.setMinimumHeight(length);
            resultView.setMinHeight(length / 3);
        });
        failGroup = findViewById(R.id.group_fail);
        findViewById(R.id.btn_retry).setOnClickListener(this);
        findViewById(R.id.btn_copy).setOnClickListener(this);
        chronometer = findViewById(R.id.chronometer);

        // adView stays null when no banner is ready, until onEvent fetches it.
        if (adContainer == null) {
            adContainer = findViewById(R.id.ad_place_holder);
            Object adProxyView = InterstitialAdManager.getInstance().getBannerView("KEY_AD_BANNER_3");
            if (adProxyView != null) {
                adView = (View) adProxyView;
            }
        }
    }


    @Override
    public final void handleClick(int viewId) {
        switch (viewId) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_retry:
                startExtraction();
                break;
            case R.id.btn_copy:
                // Whatever the result view currently shows is copied, and a toast anchored to that
                // view confirms it.
                CharSequence text = resultView.getText();
                ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                manager.setText(text);
                ToastUtils.show(resultView, R.string.toast_original_copy_ok);
                break;
        }
    }

    public final void startExtraction() {
        chronometer.start();
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Ticks 1 to 4 cap progress at 30, ticks 5 to 9 at 70, later ticks at 99.
                tickCount++;
                int bounds;
                if (tickCount < 5) {
                    bounds = 30;
                } else if (tickCount < 10) {
                    bounds = 70;
                } else {
                    bounds = 99;
                }
                // The result always lies between the previous value and the cap: nextInt(bounds)
                // modulo (bounds - p + 1) is at most bounds - p. On the first tick with p = 0 and
                // cap 30 it lands in 0..29, and once p equals the cap the modulo is 1 and p stays
                // put.
                progressPercent = new Random().nextInt(bounds)%(bounds - progressPercent + 1) + progressPercent;
                String progressHint = String.format(Locale.getDefault(),
                        getString(R.string.text_fetch_progress), progressPercent) + "%...";
                progressText.setText(progressHint);
            }
        });
        // Counters are reset on each run, including retries, before any tick can fire.
        tickCount = DEFAULT_VALUE;
        progressPercent = DEFAULT_VALUE;

        progressGroup.setVisibility(View.VISIBLE);
        failGroup.setVisibility(View.GONE);
        String imagePath = getIntent().getStringExtra("image_path");
        // The image is decoded again from the intent's path each run and passed with the
        // cloud-vision key and headers from CameraTranslator.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        OcrTranslator.recognize("", bitmap, new ExtractionCallback(this, imagePath),
                CameraTranslator.getInstance().getCloudVisionKey(), CameraTranslator.getInstance().getHeaders());
    }

    public interface Marker {
        void onSuccess(File file);
    }

    @Override
    public final void onDestroy() {
        // Stopping the chronometer ends the progress ticks before the views are torn down.
        chronometer.stop();
        super.onDestroy();
    }
}
