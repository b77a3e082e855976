/*
 * Main screen of the translator: it hosts a side drawer, a five-page tabbed pager, toolbar action
 * buttons, a banner ad, and prompts for the store, reviews, promotions and a quit dialog. Other
 * components post EventBus events to it, and these switch tabs, toggle the save button, show store
 * dialogs or start a PDF pick. A PDF pick follows one of two routes: on API 30+ it goes through
 * pickPdfLauncher and MainResultCallback, and below that it goes through a storage permission
 * request, a chooser with request code 10002, onActivityResult and handlePickResult. VIP state
 * from BillingManager decides whether store entries and ads appear, and purchase callbacks update
 * the drawer and toolbar in place. The EventBus and purchase-listener registrations made in
 * onCreate are undone in onDestroy.
 */
package com.telmetia.translator.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.aresmob.scantranslator.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.telmetia.translator.promo.PromoManager;
import com.telmetia.translator.store.flashsale.FlashSaleFragment;
import com.telmetia.translator.store.flashsale.SmallFlashSaleFragment;
import com.telmetia.translator.ui.pdf.PdfTranslationActivity;

import app.history.ConversationFragment;
import app.history.ConversationFragment2;
import app.history.FavorFragment;
import app.history.HistoryFragment;
import app.history.ImageSourceFragment;
import app.ui.adapter.FragmentListAdapter;
import transformer.MainPageTransformer;
import app.listeners.ChildImageScaler;
import app.listeners.DrawerOpenClickListener;
import app.listeners.MainDrawerToggle;
import app.listeners.MainResultCallback;
import app.listeners.MainTabConfigurator;
import app.listeners.MainTabSelectionListener;
import app.dialog.BackQuitDialog;
import app.dialog.RateDialogFragment;
import app.store.StoreDialog;
import app.store.StoreSmallDialog;
import app.usage.QuotaManager;
import app.base.BaseApplication;
import app.camera.CameraTranslator;
import ads2.InterstitialAdManager;
import billing.BillingManager;
import billing.PurchaseListener;
import com.android.billingclient.api.ProductDetails;
import promotion.PromotionClickListener;
import promotion.CloseClickListener;
import promotion.DismissClickListener;
import promotion.PromotionInfo;
import promotion.PromotionManager;
import promotion.PrefsHelper;
import events.DismissEvent;
import events.PdfOpenEvent;
import events.SaveConversationEvent;
import events.HasMessagesEvent;
import events.ChatLoadEvent;
import events.HistoryRecordEvent;
import events.StoreClosedEvent;
import events.DeleteConversationEvent;
import logging.Log2;
import prefs.PrefUtils;
import review.ReviewConfig;
import review.ReviewManager;
import review.ReviewPrefs;
import aditem.AdItem;
import adconfig.AdConfig;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import pub.devrel.easypermissions.helper.PermissionHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the delete, save and VIP toolbar views, as the drawer menu
 * listener, and as a purchase listener registered with BillingManager.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener,
        PurchaseListener {

    /**
     * Toolbar entry that opens the store; it is hidden for VIP users and again once a purchase
     * completes.
     */
    public View vipView;
    /**
     * Starts hidden in onCreate; a click on it posts DeleteConversationEvent.
     */
    public View deleteView;
    /**
     * Its visibility follows HasMessagesEvent; a click on it posts SaveConversationEvent.
     */
    public View saveView;
    /**
     * Drawer header, kept so that onProductPurchased can reveal the VIP label without looking up
     * the navigation view again.
     */
    public View headerView;
    public ImageView vipIcon;
    /**
     * Time of the last PDF toast or successful pick, shared by handlePickResult and
     * showSelectFileFailure to throttle failure toasts to one per second.
     */
    public long lastToastTime;

    /**
     * Inflated native ad layout currently placed inside the quit dialog; each path that closes the
     * dialog or destroys the activity detaches it from its parent and nulls it.
     */
    public View dialogAdView;
    /**
     * Static flag set by PdfOpenEvent; onActivityResult handles request 10002 only while it is
     * true and clears it first.
     */
    public static boolean pendingPdfPick;
    /**
     * Pages in tab order; ChatLoadEvent selects index 1 and HistoryRecordEvent selects index 0.
     */
    public ArrayList<Fragment> fragments;
    public TabLayout tabLayout;
    public AdView adView;
    /**
     * Most recently loaded native ad, filled by loadNativeAd's callback and bound into the quit
     * dialog by onBackPressed.
     */
    public NativeAd nativeAd;
    /**
     * False until the first onResume, so the first resume skips the promotion check and the native
     * ad load; onDestroy resets it.
     */
    public boolean resumed;

    /**
     * Used on API 30+ only; it has to be registered in onCreate because activity result launchers
     * must be registered before the activity starts.
     */
    public ActivityResultLauncher<Intent> pickPdfLauncher;

    /**
     * Builds the whole screen in a fixed order: toolbar and drawer, drawer header, store prompt,
     * toolbar buttons, pager and tabs, review check, purchase listener, and finally the banner ad.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered before any view setup so events posted by child fragments are received;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Results from the API 30+ picker go to MainResultCallback rather than to
        // onActivityResult.
        pickPdfLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainResultCallback(this)
        );
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // 初始化开启侧栏
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.main_drawer);
        // 创建一个新的 ActionBarDrawerToggle
        ActionBarDrawerToggle toggle = new MainDrawerToggle(this, this, drawer, toolbar);
        // The default drawer indicator is turned off so the custom menu icon set next is shown; a
        // click on it opens the drawer through DrawerOpenClickListener.
        toggle.setDrawerIndicatorEnabled(false);
        toolbar.setNavigationIcon(R.drawable.icon_menu);
        toolbar.setNavigationOnClickListener(new DrawerOpenClickListener(drawer));
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        headerView = navigationView.getHeaderView(0);
        TextView version = (TextView) headerView.findViewById(R.id.head_version);
        vipIcon = (ImageView) headerView.findViewById(R.id.nav_vip_iv);
        // The VIP badge and label are visible only for VIP users; onProductPurchased reveals them
        // after a purchase.
        vipIcon.setVisibility(BillingManager.instance.isVip() ? View.VISIBLE : View.GONE);
        headerView.findViewById(R.id.nav_vip_tv).setVisibility(BillingManager.instance.isVip() ? View.VISIBLE : View.GONE);

        // Stays empty if the package lookup fails, so the header then shows an empty version.
        String versionName = "";
        try {
            versionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package reports a null versionName, the %s pattern formats it as the text null.
        version.setText(String.format("%s", versionName));

        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons in their own colors instead of the theme tint.
        navigationView.setItemIconTintList(null);

        // Non-VIP users see the store or flash-sale dialog every time this activity is created.
        if (!BillingManager.instance.isVip()) {
            showStoreDialog();
        }
        vipView = findViewById(R.id.main_vip);
        vipView.setOnClickListener(this);
        vipView.setVisibility(BillingManager.instance.isVip() ? View.GONE : View.VISIBLE);

        deleteView = findViewById(R.id.main_delete);
        deleteView.setOnClickListener(this);
        deleteView.setVisibility(View.GONE);
        saveView = findViewById(R.id.main_save);
        saveView.setOnClickListener(this);
        saveView.setVisibility(View.GONE);

        ViewPager2 mViewPager = findViewById(R.id.mainViewPager);
        // On a fresh instance the list is always null, so the five pages are built here; their
        // order must match the tab positions used by the event handlers.
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(0, new ImageSourceFragment());
            fragments.add(1, new ConversationFragment());
            fragments.add(2, new ConversationFragment2());
            fragments.add(3, new HistoryFragment());
            fragments.add(4, new FavorFragment());
        }
        mViewPager.setAdapter(new FragmentListAdapter(this, fragments));

        // With five pages, a limit of 4 keeps every page alive on either side of the current one,
        // so their state survives tab switches.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setPageTransformer(new MainPageTransformer());

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(new MainTabSelectionListener(this));

        // The mediator pairs tabs with pages, and MainTabConfigurator sets each tab's content as
        // it is created.
        new TabLayoutMediator(tabLayout, mViewPager, new MainTabConfigurator(this)).attach();
        // Tab 0 is selected explicitly on each creation.
        TabLayout.Tab currentTab = tabLayout.getTabAt(0);
        if (currentTab != null) {
            currentTab.select();
        }

        // Ask for a review either after a time interval or after enough launches
        ReviewManager reviewManager = ReviewManager.getInstance();
        ReviewConfig reviewConfig = reviewManager.config;
        // Prompts only when a config exists and is enabled and the user has neither reviewed nor
        // dismissed.
        if (reviewConfig != null && reviewConfig.enabled && !reviewManager.reviewed && !reviewManager.dismissed) {
            if (reviewManager.timeMode) {
                long currentTimeMillis = System.currentTimeMillis();
                Log2.debugObject("checkReview:" + currentTimeMillis + "," + reviewManager.lastReviewTime + ","
                        + reviewManager.config.intervalMinutes);
                Log2.debugObject("checkReview:" + (currentTimeMillis - reviewManager.lastReviewTime) + ","
                        + reviewManager.config.intervalMinutes);
                long lastReviewTime = reviewManager.lastReviewTime;
                // A lastReviewTime of 0 prompts at once; otherwise the interval is converted from
                // minutes, e.g. 30 minutes becomes 30 × 60 × 1000 = 1,800,000 ms, and the prompt
                // shows only once more time than that has passed.
                if (lastReviewTime == 0L
                        || currentTimeMillis - lastReviewTime > reviewManager.config.intervalMinutes * 60L * 1000L) {
                    reviewManager.showReview(this);
                }
            } else {
                // In count mode each creation raises the stored count, e.g. with a threshold of 3
                // the third creation prompts and every later one does too while reviewed and
                // dismissed stay false.
                reviewManager.showCount++;
                ReviewPrefs.putInt(getApplicationContext(), "KEY_REVIEW_SHOW_COUNT", reviewManager.showCount);
                if (reviewManager.showCount >= reviewManager.config.showCountThreshold) {
                    reviewManager.showReview(this);
                }
            }
        }

        // Paired with removePurchaseListener in onDestroy, so purchase callbacks stop once the
        // activity is gone.
        BillingManager.instance.addPurchaseListener(this);
        // Camera translation runs in pro mode only for VIP users; onProductPurchased switches it
        // on after a purchase.
        CameraTranslator.getInstance().usePro = BaseApplication.instance.isVip();

        ViewGroup adPlaceHolder = findViewById(R.id.ad_place_holder);
        adView = new AdView(this);
        AdConfig config = InterstitialAdManager.getInstance().config;
        AdItem item = null;
        // A banner is attached and loaded only when the ad config is enabled and contains the
        // KEY_AD_BANNER_1 item; otherwise adView is created but never added to the layout.
        if (config != null && config.enabled) {
            item = config.items.get("KEY_AD_BANNER_1");
        }
        if (item != null) {
            adView.setAdUnitId(item.adUnitId);
            adView.setAdSize(AdSize.BANNER);
            adPlaceHolder.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Undoes onCreate's registrations before the superclass call, then releases both ads and
     * detaches the quit dialog's ad layout.
     */
    @Override
    public final void onDestroy() {
        BillingManager.instance.removePurchaseListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        // Reset so that a later onResume on this object would again skip the promotion and ad
        // logic once.
        resumed = false;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (dialogAdView != null && dialogAdView.getParent() != null) {
            ((ViewGroup) dialogAdView.getParent()).removeView(dialogAdView);
            dialogAdView = null;
        }
    }

    /**
     * Any DismissEvent opens the small flash-sale dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DismissEvent event) {
        SmallFlashSaleFragment fragment = new SmallFlashSaleFragment();
        FragmentManager fm = getSupportFragmentManager();
        fragment.show(fm, "falshsale");
    }

    /**
     * API 30+ launches the picker directly; older versions first need storage read permission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PdfOpenEvent event) {
        pendingPdfPick = true;
        if (Build.VERSION.SDK_INT >= 30) {
            launchPdfPicker();
        } else {
            pickPdfWithPermission();
        }
    }

    /**
     * A pick succeeds only for request 10002 with a data Uri whose resolver type is
     * application/pdf; null data shows the failure toast directly, and every other case goes to
     * the throttled showSelectFileFailure.
     */
    public final void handlePickResult(int requestCode, Intent data) {
        if (requestCode == 10002) {
            if (data == null) {
                Toast.makeText(this, R.string.select_pdf_file_fail, Toast.LENGTH_LONG).show();
                return;
            }
            Uri fileUri = data.getData();
            if (fileUri != null && "application/pdf".equals(getContentResolver().getType(fileUri))) {
                // Recording the success time suppresses any failure toast raised within the next
                // second.
                lastToastTime = System.currentTimeMillis();
                Intent newIntent = new Intent();
                newIntent.setClass(this, PdfTranslationActivity.class);
                // The Uri is passed as a Parcelable extra under the key pdfFilePath.
                newIntent.putExtra("pdfFilePath", fileUri);
                startActivity(newIntent);
                return;
            }
        }
        showSelectFileFailure();
    }

    /**
     * EasyPermissions calls this method again once request 2021 is granted, and it then takes the
     * hasPermissions branch and opens the picker.
     */
    @AfterPermissionGranted(2021)
    private void pickPdfWithPermission() {
        String[] permissions = { "android.permission.READ_EXTERNAL_STORAGE" };
        if (EasyPermissions.hasPermissions(this, permissions)) {
            launchPdfPicker();
        } else {
            String rationale = getString(R.string.permission_pdf_rationale);
            PermissionHelper<?> helper = PermissionHelper.newInstance(this);
            // Falls back to the library's generic rationale text when the PDF-specific string is
            // null.
            String rationaleText = rationale == null ? helper.getContext().getString(R.string.rationale_ask) : rationale;
            String positiveText = helper.getContext().getString(android.R.string.ok);
            String negativeText = helper.getContext().getString(android.R.string.cancel);
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 2021, permissions)
                    .setRationale(rationaleText).setPositiveButtonText(positiveText)
                    .setNegativeButtonText(negativeText).setTheme(-1).build());
        }
    }

    /**
     * Tries the custom PICK_DATA action with a PDF content type first; if no activity resolves it,
     * falls back to a standard GET_CONTENT request for openable PDFs.
     */
    public final void launchPdfPicker() {
        Intent intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        intent.putExtra("CONTENT_TYPE", "application/pdf");
        intent.addCategory("android.intent.category.DEFAULT");

        PackageManager packageManager = getPackageManager();
        ResolveInfo ri = null;
        if (packageManager != null) {
            ri = packageManager.resolveActivity(intent, 0);
        }
        if (ri == null) {
            intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setType("application/pdf");
            intent.addCategory("android.intent.category.OPENABLE");
        }

        // The launcher route reports through MainResultCallback, while the chooser route reports
        // through onActivityResult with request code 10002.
        if (Build.VERSION.SDK_INT >= 30) {
            pickPdfLauncher.launch(intent);
        } else {
            Intent chooser = Intent.createChooser(intent, "Select PDF");
            startActivityForResult(chooser, 10002);
        }
    }

    /**
     * Back first closes an open drawer; next, until the in_app_rate preference is true, it shows
     * the rate dialog; only after that does it show the quit dialog, filled with a native ad when
     * one is available.
     */
    @Override
    public final void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.main_drawer);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Every back press shows the rate dialog until the in_app_rate preference becomes
            // true.
            if (!PrefUtils.getBoolean("in_app_rate")) {
                new RateDialogFragment().show(this);
                return;
            }
            BackQuitDialog dialog = new BackQuitDialog(this);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
            Button confirmButton = (Button) dialog.findViewById(R.id.confirm_button);
            // Cancel closes the dialog, and if an ad was shown it detaches that ad and requests a
            // fresh one for the next dialog.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (dialogAdView != null && dialogAdView.getParent() != null) {
                        ((ViewGroup) dialogAdView.getParent()).removeView(dialogAdView);
                        dialogAdView = null;
                        loadNativeAd();
                    }
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm moves the task to the background instead of finishing, so the
                    // activity and its pages stay alive.
                    moveTaskToBack(true);
                    dialog.dismiss();

                    if (dialogAdView != null && dialogAdView.getParent() != null) {
                        ((ViewGroup) dialogAdView.getParent()).removeView(dialogAdView);
                        dialogAdView = null;
                    }
                }
            });

            // Non-VIP users with a loaded ad get it bound into the dialog; otherwise the
            // placeholder is left as it is.
            if (!BillingManager.instance.isVip() && nativeAd != null) {
                FrameLayout nativeAdPlaceHolder = dialog.findViewById(R.id.ad_place);
                // Inflated without a parent because it is added to the dialog's placeholder
                // further down.
                View adLayout = getLayoutInflater().inflate(R.layout.native_ad_big, null);
                NativeAdView adView = adLayout.findViewById(R.id.native_ad_view);

                NativeAd ad = nativeAd;
                MediaView mediaView = adView.findViewById(R.id.ad_media);
                // ChildImageScaler handles the images the media view adds as children.
                mediaView.setOnHierarchyChangeListener(new ChildImageScaler());
                adView.setMediaView(mediaView);
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));

                ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                // A missing body or call to action becomes INVISIBLE and keeps its space, while a
                // missing icon becomes GONE and collapses.
                if (ad.getBody() == null) {
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(ad.getBody());
                }
                if (ad.getCallToAction() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
                }
                if (ad.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
                // Called after all asset views are registered and filled so the ad binds to the
                // finished layout.
                adView.setNativeAd(ad);
                dialogAdView = adLayout;

                // The placeholder is cleared first so it never holds more than one ad layout.
                nativeAdPlaceHolder.removeAllViews();
                nativeAdPlaceHolder.addView(dialogAdView);
            }
        }
    }

    /**
     * Handles share, support mail and write-review; every item, handled or not, closes the drawer
     * and returns true.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_share) {
            String shareText = getString(R.string.share);
            String shareUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
            try {
                Intent intent = new Intent();
                // Any failure while starting the share chooser is caught and ignored.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareText + " " + shareUrl);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "Share To"));
            } catch (Exception e) {

            }
        } else if (id == R.id.menu_support) {
            // The subject combines the app name and device model, e.g. [Name][Model] For Support.
            String mailSubject = "[" + getString(R.string.app_name) + "][" + android.os.Build.MODEL + "] " + "For Support";
            Intent data = new Intent(Intent.ACTION_SENDTO);
            data.setType("plain/text");
            data.setData(Uri.parse("mailto:service@support.example"));
            data.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    mailSubject);
            startActivity(Intent.createChooser(data, "Support"));
        } else if (id == R.id.menu_write_review) {
            // Opens the listing in the store app first; if that fails, the web listing opens in
            // any ACTION_VIEW handler.
            final String appPackageName = getPackageName();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.android.vending");
                intent.setData(Uri.parse("market://details?id="
                        + appPackageName));
                startActivity(intent);
            } catch (Exception anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + appPackageName)));
            }
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.main_drawer);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Saves the selected tab under the key position.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", tabLayout.getSelectedTabPosition());
    }

    /**
     * Resets the usage counters and applies the window style on every resume; promotions and
     * native ad loading run only from the second resume on.
     */
    @Override
    public final void onResume() {
        super.onResume();

        QuotaManager.resetCloudVisionCount(getApplicationContext());
        QuotaManager.resetOcrCount(getApplicationContext());
        QuotaManager.resetTranslatedCharCount(getApplicationContext());

        if (resumed) {
            // Show the promotion dialog once enough resumes and time have passed
            PromotionManager promotionManager = PromotionManager.getInstance();
            // With no info yet, a fetch starts unless one is already in progress, and nothing is
            // shown on this resume.
            if (promotionManager.info == null) {
                if (!promotionManager.loading) {
                    promotionManager.fetchPromotion();
                }
            } else {
                // A promotion whose appId matches the last one stored is never shown again.
                String lastAppId = (String) PrefsHelper.getValue(getApplicationContext(), "key_last_promotion_appid", "");
                if (!promotionManager.info.appId.equals(lastAppId)) {
                    int showInterval = promotionManager.info.activeCount;
                    // pendingCount counts qualifying resumes; with activeCount 3, the third
                    // reaches the time check, and while that check fails the count keeps rising so
                    // every later resume checks again.
                    if (++promotionManager.pendingCount >= showInterval) {
                        long lastShowTime = (Long) PrefsHelper.getValue(getApplicationContext(), "key_last_promotion_show_time", 0L);
                        // resetTime is in minutes, e.g. 60 requires 60 × 60 × 1000 = 3,600,000 ms
                        // since the last stored show time.
                        if (System.currentTimeMillis() - lastShowTime >= promotionManager.info.resetTime * 60 * 1000) {
                            // Any promotion dialog still showing is dismissed before the new one
                            // replaces it in promotionManager.dialog.
                            Dialog dialog = promotionManager.dialog;
                            if (dialog != null && dialog.isShowing()) {
                                promotionManager.dialog.dismiss();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            PromotionInfo info = promotionManager.info;
                            builder.setTitle(info.title);
                            builder.setMessage(info.message);
                            String positiveText = info.goTarget;
                            PromotionClickListener positiveListener = new PromotionClickListener(promotionManager, this);
                            builder.setPositiveButton(positiveText, positiveListener);
                            String negativeText = info.cancelMessage;
                            // A supplied cancel text gets a CloseClickListener; otherwise the
                            // system cancel label with a DismissClickListener is used.
                            if (negativeText != null) {
                                CloseClickListener closeListener = new CloseClickListener();
                                builder.setNegativeButton(negativeText, closeListener);
                            } else {
                                DismissClickListener dismissListener = new DismissClickListener();
                                builder.setNegativeButton(getText(android.R.string.cancel), dismissListener);
                            }
                            // The show time is stored and the counter reset so the next showing
                            // again needs activeCount resumes and resetTime minutes.
                            promotionManager.dialog = builder.show();
                            PrefsHelper.putValue(getApplicationContext(), "key_last_promotion_show_time",
                                    System.currentTimeMillis());
                            promotionManager.pendingCount = 0;
                        }
                    }
                }
            }
            // Refreshes the native ad on each later resume so the quit dialog has one ready.
            loadNativeAd();
        } else {
            resumed = true;
        }
        applyWindowStyle();

        AdConfig config = InterstitialAdManager.getInstance().config;
        boolean showAdmob = config != null && config.enabled;
        // Hides the banner when the ad config is missing or disabled at this resume.
        if (!showAdmob && adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the flash-sale dialog while a promo is on, otherwise the store dialog; it is used at
     * creation for non-VIP users and by the VIP button.
     */
    public final void showStoreDialog() {
        DialogFragment fragment;
        FragmentManager fm;
        String tag;
        if (PromoManager.instance().isPromoOn()) {
            fragment = new FlashSaleFragment();
            fm = getSupportFragmentManager();
            tag = "flash_sale";
        } else {
            fragment = new StoreDialog();
            fm = getSupportFragmentManager();
            tag = "store";
        }
        fragment.show(fm, tag);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onQueryProductDetail(boolean succ) {

    }

    /**
     * Updates the drawer and toolbar for VIP status and enables pro camera mode without recreating
     * the activity.
     */
    @Override
    public final void onProductPurchased(String productId, ProductDetails details) {
        headerView.findViewById(R.id.nav_vip_tv).setVisibility(View.VISIBLE);
        if (vipIcon != null) {
            vipIcon.setVisibility(View.VISIBLE);
        }
        if (vipView != null) {
            vipView.setVisibility(View.GONE);
        }

        CameraTranslator.getInstance().usePro = true;
    }

    @Override
    public final void onAcknowledgePurchase(boolean succ) {

    }

    /**
     * Requests one native ad with video started muted; the callback only stores it, and it is
     * displayed when the quit dialog next opens.
     */
    public final void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The previous ad is destroyed before being replaced, so this activity
                        // holds only one loaded ad at a time.
                        if (MainActivity.this.nativeAd != null) {
                            MainActivity.this.nativeAd.destroy();
                        }
                        MainActivity.this.nativeAd = nativeAd;
                    }

                });

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build())
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Closing the store leads to the smaller store dialog, shown under the same store tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StoreClosedEvent event) {
        StoreSmallDialog dialog = new StoreSmallDialog();
        FragmentManager fm = getSupportFragmentManager();
        dialog.show(fm, "store");
    }

    /**
     * Selects tab 1, the ConversationFragment page; the local lookup shadows the tabLayout field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatLoadEvent event) {
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Selects tab 0, the ImageSourceFragment page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HistoryRecordEvent event) {
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.select();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HasMessagesEvent event) {
        // The save button is shown only while the event reports messages.
        saveView.setVisibility(event.hasMessages ? View.VISIBLE : View.GONE);
    }

    /**
     * Throttles the failure toast, e.g. a success at time t followed by a failure at t + 400 ms
     * shows nothing, while a failure at t + 1200 ms shows the toast.
     */
    public final void showSelectFileFailure() {
        if (System.currentTimeMillis() - lastToastTime < 1000L) {
            return;
        }
        lastToastTime = System.currentTimeMillis();
        Toast.makeText(this, R.string.select_pdf_file_fail, Toast.LENGTH_LONG).show();
    }

    /**
     * API 26+ draws behind the status bar with a light navigation bar; older versions also hide
     * the navigation bar. In both cases the status bar color is set to 0, which is fully
     * transparent.
     */
    public final void applyWindowStyle() {
        int visibility;
        if (Build.VERSION.SDK_INT >= 26) {
            visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        getWindow().setStatusBarColor(0);
    }

    /**
     * Delete and save are passed on to the pages as events, and the VIP view opens the store.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.main_delete:
                EventBus.getDefault().post(new DeleteConversationEvent());
                break;
            case R.id.main_save:
                EventBus.getDefault().post(new SaveConversationEvent());
                break;
            case R.id.main_vip:
                showStoreDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is cleared before handling, so no later result with code 10002 is handled until
        // the next PdfOpenEvent sets it again.
        if (pendingPdfPick && requestCode == 10002) {
            pendingPdfPick = false;
            handlePickResult(requestCode, data);
        }
    }
}
