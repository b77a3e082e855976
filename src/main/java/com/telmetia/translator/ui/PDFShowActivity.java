/*
 * Shows a local PDF file named by intent extras, with a toolbar title, and a banner ad beneath the
 * document. onCreate sets up the toolbar, builds and starts the PDF viewer with a page-change
 * callback, takes any banner view the ad manager already holds, and registers with EventBus.
 * Later, onEvent reacts to AdLoadedEvent for the same banner key, fetches the view if it is still
 * missing, moves it into the placeholder and animates it in. The EventBus registration made in
 * onCreate is dropped in onDestroy.
 */
package com.telmetia.translator.ui;

import support.PdfPageHandler;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aresmob.scantranslator.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;

import ads2.InterstitialAdManager;
import adevents.AdLoadedEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.listeners.PdfBackClickListener;
import app.listeners.PdfBindingCallback;

public class PDFShowActivity extends AppCompatActivity {
    /**
     * Banner view from the ad manager, or null while no banner is cached; it is attached to the
     * layout only inside onEvent.
     */
    public View adView;
    public LinearLayout adPlaceHolder;
    public TextView pageIndicator;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pdf_show);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new PdfBackClickListener(this));

        // Precondition: "pdfUrl" must hold a filesystem path, because new File(null) throws
        // NullPointerException.
        String pdfPath = getIntent().getStringExtra("pdfUrl");
        String pdfName = getIntent().getStringExtra("pdfName");
        PDFView pdfView = findViewById(R.id.pdfView);

        // Configure the viewer and load the document
        // The load runs from the main thread's queue after onCreate returns, once every setting
        // has been applied to the view. swipeHorizontal(false) gives vertical paging.
        pdfView.fromFile(new File(pdfPath))
                .defaultPage(0)
                .onPageChange(new PdfBindingCallback(this))
                .enableAnnotationRendering(true)
                .swipeHorizontal(false)
                .spacing(1)
                .onPageError(new PdfPageHandler())
                .enableDoubletap(true)
                .enableAntialiasing(true)
                .load();

        TextView mTitle = findViewById(R.id.toolbar_title);
        pageIndicator = findViewById(R.id.toolbar_pager);
        mTitle.setText(pdfName);
        adPlaceHolder = findViewById(R.id.ad_place_holder);

        // When no ad is cached yet, adView stays null until onEvent fetches it.
        Object adObject = InterstitialAdManager.getInstance().getBannerView("KEY_AD_BANNER_3");
        if (adObject != null) {
            adView = (View) adObject;
        }
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdLoadedEvent event) {
        // Events for other ad slots are ignored; the key must match the one requested in onCreate.
        if (!"KEY_AD_BANNER_3".equals(event.key)) {
            return;
        }
        if (adView == null) {
            Object adObject = InterstitialAdManager.getInstance().getBannerView("KEY_AD_BANNER_3");
            if (adObject != null) {
                adView = (View) adObject;
            }
        }
        if (adView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A view can have only one parent, and addView throws IllegalStateException for a view
            // that is still attached, so the banner is detached first.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            adPlaceHolder.addView(adView, layoutParams);
            adView.setVisibility(View.VISIBLE);
            // Slides up from one view height below to its resting place over 1.3 s, once the view
            // has been measured.
            final View banner = adView;
            banner.post(() -> {
                // For a banner 150 px tall, translationY starts at 150 and ends at 0.
                ObjectAnimator mAnim = ObjectAnimator.ofFloat(banner, "translationY",
                        banner.getHeight(), 0);
                mAnim.setDuration(1300);
                mAnim.start();
            });
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
