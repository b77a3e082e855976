/*
 * Runs MainActivity after AppStartTest.launch and checks its toolbar and drawer, its store
 * dialogs, its EventBus traffic, the back-press flow, the promotion fetched from the server, the
 * review prompt, the PDF pick, the quota resets and the ad slots. Tests that need to see what the
 * activity posts register this instance on the default EventBus, whose subscribers collect events
 * into posted in arrival order. tearDown undoes the shared state a test may leave: it pauses,
 * stops and destroys MainActivity, unregisters from the bus, clears the PromotionManager singleton
 * and removes the promotion-file system property.
 */
package com.telmetia.translator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.aresmob.scantranslator.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telmetia.translator.ui.pdf.PdfTranslationActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ads.BannerAdListener;
import ads2.InterstitialAdManager;
import app.dialog.BackQuitDialog;
import app.dialog.RateDialogFragment;
import app.dialog.RewardAdFragment;
import app.store.StoreSmallDialog;
import com.telmetia.translator.store.flashsale.SmallFlashSaleFragment;
import events.ChatLoadEvent;
import events.DeleteConversationEvent;
import events.DismissEvent;
import events.FreeUsageEvent;
import events.HasMessagesEvent;
import events.HistoryRecordEvent;
import events.PdfOpenEvent;
import events.SaveConversationEvent;
import events.StoreClosedEvent;
import prefs.PrefUtils;
import promotion.PrefsHelper;
import promotion.PromotionManager;
import review.ReviewPrefs;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Filled by the onEvent subscribers in arrival order; tests read it by index, and only tests
     * that register get entries.
     */
    public final List<Object> posted = new ArrayList<>();
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        // main stays null when a test fails before launching, and this guard keeps tearDown from
        // adding a NullPointerException to that failure.
        if (main != null) {
            main.pause().stop().destroy();
        }
        // The default EventBus outlives each test, so a registered test object would go on
        // receiving events from later tests.
        EventBus.getDefault().unregister(this);
        // Clearing the static instance keeps one test's promotion result from reaching the next.
        PromotionManager.instance = null;
        // System properties last for the whole JVM, so the promotion file path must not leak into
        // later launches.
        System.clearProperty("standin.promotion.file");
    }

    /**
     * Each subscriber only records its event; EventBus routes events by the method's parameter
     * type.
     */
    @Subscribe
    public void onEvent(SaveConversationEvent event) {
        posted.add(event);
    }

    @Subscribe
    public void onEvent(DeleteConversationEvent event) {
        posted.add(event);
    }

    @Subscribe
    public void onEvent(FreeUsageEvent event) {
        posted.add(event);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's slide: its animation advances as the window draws. */
    private static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap is only a drawing target. 50 rounds of 20 ms of looper time, each followed by
        // a draw, give the drawer one second to finish sliding.
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(new Canvas(frame));
        }
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void drawerOpensFromToolbarAndItsItemsStartTheirIntents() {
        main = AppStartTest.launch();
        MainActivity activity = main.get();
        DrawerLayout drawer = activity.findViewById(R.id.main_drawer);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button is found by type, so every ImageButton child gets a
        // click.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back closes the drawer rather than leaving the screen.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        NavigationView nav = activity.findViewById(R.id.nav_view);
        drawer.openDrawer(GravityCompat.START);
        settle(activity);
        nav.getMenu().performIdentifierAction(R.id.menu_share, 0);
        // Share starts a chooser, so the send intent is read from the chooser's EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share) + " https://play.google.com/store/apps/details?id="
                + activity.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        // Picking a menu item also closes the drawer.
        settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Support is also wrapped in a chooser; its inner mailto intent has a subject carrying the
        // device model.
        nav.getMenu().performIdentifierAction(R.id.menu_support, 0);
        Intent support = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:service@support.example", support.getDataString());
        assertEquals("[Scan Translator][" + android.os.Build.MODEL + "] For Support",
                support.getStringExtra(Intent.EXTRA_SUBJECT));

        nav.getMenu().performIdentifierAction(R.id.menu_write_review, 0);
        // Write-review starts the market intent directly, with no chooser.
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void vipButtonAndStoreEventsOpenTheStoreDialogs() {
        main = AppStartTest.launch();
        MainActivity activity = main.get();
        FragmentManager fm = activity.getSupportFragmentManager();
        // A free user gets the store on create (the flash sale while the promo runs).
        DialogFragment onCreate = (DialogFragment) (fm.findFragmentByTag("flash_sale") != null
                ? fm.findFragmentByTag("flash_sale") : fm.findFragmentByTag("store"));
        assertNotNull(onCreate);
        onCreate.dismiss();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_vip).getVisibility());

        activity.findViewById(R.id.main_vip).performClick();
        idle();
        assertTrue(fm.findFragmentByTag("flash_sale") != null || fm.findFragmentByTag("store") != null);

        // DismissEvent must add a SmallFlashSaleFragment under the tag "falshsale"; the lookup has
        // to match that string exactly.
        EventBus.getDefault().post(new DismissEvent());
        idle();
        assertTrue(fm.findFragmentByTag("falshsale") instanceof SmallFlashSaleFragment);
        // StoreClosedEvent adds a StoreSmallDialog whose tag is not checked here, so every
        // fragment is scanned by type.
        EventBus.getDefault().post(new StoreClosedEvent());
        idle();
        boolean small = false;
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            small |= f instanceof StoreSmallDialog;
        }
        assertTrue(small);
    }

    @Test
    public void saveAndDeleteButtonsPostTheirEventsAndChatEventsSwitchTabs() {
        main = AppStartTest.launch();
        MainActivity activity = main.get();
        EventBus.getDefault().register(this);
        View save = activity.findViewById(R.id.main_save);
        // The check right after the post, with no idle, expects the subscriber to run on the
        // posting thread.
        assertEquals(View.GONE, save.getVisibility());
        EventBus.getDefault().post(new HasMessagesEvent(true));
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        activity.findViewById(R.id.main_delete).performClick();
        // Indexes 0 and 1 depend on the click order above and on each event reaching posted before
        // the next click.
        assertTrue(posted.get(0) instanceof SaveConversationEvent);
        assertTrue(posted.get(1) instanceof DeleteConversationEvent);

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // A ChatLoadEvent selects tab 1 even for a chat that does not exist; a HistoryRecordEvent
        // with source and target text selects tab 0 again.
        EventBus.getDefault().post(new ChatLoadEvent("no such chat"));
        idle();
        assertEquals(1, tabs.getSelectedTabPosition());
        Bundle record = new Bundle();
        record.putString("extra_history_source", "hello");
        record.putString("extra_history_target", "hola");
        EventBus.getDefault().post(new HistoryRecordEvent(record));
        idle();
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void backAsksForARatingFirstThenOffersToQuit() {
        main = AppStartTest.launch();
        MainActivity activity = main.get();
        // The first back press shows the rating dialog instead of the quit dialog; five stars
        // followed by OK stores in_app_rate and opens the store page.
        activity.onBackPressed();
        idle();
        RateDialogFragment rate = (RateDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("RateDialogFragment");
        rate.star5.performClick();
        rate.starOkButton.performClick();
        idle();
        assertTrue(PrefUtils.getBoolean("in_app_rate"));
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getDataString());

        // Once the user has rated, back shows BackQuitDialog, and cancel only dismisses it.
        activity.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit instanceof BackQuitDialog);
        quit.findViewById(R.id.cancel_button).performClick();
        assertFalse(quit.isShowing());

        activity.onBackPressed();
        quit = ShadowDialog.getLatestDialog();
        // Confirm also dismisses the dialog, and the activity is still not finishing right after.
        quit.findViewById(R.id.confirm_button).performClick();
        assertFalse(quit.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void promotionFromTheServerShowsOnALaterResume() throws IOException {
        // The promotion JSON goes into a temporary file whose path reaches the app through the
        // standin.promotion.file property, set before launch.
        File json = File.createTempFile("promotion", ".json");
        json.deleteOnExit();
        Files.write(json.toPath(), ("{\"appId\":\"com.example.other\",\"title\":\"Try Other\",\"message\":\"Another app\","
                + "\"activeCount\":\"1\",\"go\":\"Get it\",\"resetTime\":0,\"cancel\":\"Later\"}").getBytes("UTF-8"));
        System.setProperty("standin.promotion.file", json.getPath());
        main = AppStartTest.launch();
        // The promotion loads in the background, so this waits with a limit of 10000 for info to
        // be filled.
        StandIn.idleUntil(() -> PromotionManager.getInstance().info != null, 10000);
        assertEquals("Try Other", PromotionManager.getInstance().info.title);

        // The dialog comes only on the later resume, not during launch.
        main.pause().resume();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Another app", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button stores the promoted app id under key_last_promotion_appid and opens
        // that app's store page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.example.other", PrefsHelper.getValue(context, "key_last_promotion_appid", ""));
        assertEquals("market://details?id=com.example.other", nextStarted().getDataString());
    }

    @Test
    public void withoutAPromotionTheServerAnswerLeavesNone() {
        main = AppStartTest.launch();
        // This waits for loading to end rather than for info, so a null info means the answer
        // carried no promotion.
        StandIn.idleUntil(() -> !PromotionManager.getInstance().loading, 10000);
        assertNull(PromotionManager.getInstance().info);
    }

    @Test
    public void fifthLaunchAsksForAReview() {
        StandIn.start();
        // A stored show count of 4 makes this launch the fifth, which adds the rating dialog
        // during launch.
        ReviewPrefs.putInt(RuntimeEnvironment.getApplication(), "KEY_REVIEW_SHOW_COUNT", 4);
        main = AppStartTest.launch();
        assertNotNull(main.get().getSupportFragmentManager().findFragmentByTag("RateDialogFragment"));
    }

    @Test
    public void pdfPickOpensThePdfScreenAndRefusesOtherFiles() {
        main = AppStartTest.launch();
        MainActivity activity = main.get();
        EventBus.getDefault().post(new PdfOpenEvent());
        idle();
        // PdfOpenEvent starts a GET_CONTENT pick for a result, limited to PDF files.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("application/pdf", pick.getType());

        // A picked file as the app's FileProvider serves it: its type comes from the name.
        Uri uri = Uri.parse("content://" + activity.getPackageName() + ".provider/files/doc.pdf");
        // Returning RESULT_OK with the uri makes the activity start PdfTranslationActivity with
        // that uri in the pdfFilePath extra.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        Intent opened = nextStarted();
        assertEquals(PdfTranslationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(uri, opened.getParcelableExtra("pdfFilePath"));

        Intent notPdf = new Intent().setData(Uri.parse("content://" + activity.getPackageName() + ".provider/files/notes.txt"));
        // Within a second of the last pick the failure toast is held back.
        activity.handlePickResult(10002, notPdf);
        assertNull(ShadowToast.getLatestToast());
        // Moving lastToastTime back one second takes the next call past that window, so it shows
        // select_pdf_file_fail.
        activity.lastToastTime -= 1000;
        activity.handlePickResult(10002, notPdf);
        assertEquals(activity.getString(R.string.select_pdf_file_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumeResetsTheQuotaCountersADayAfterTheLimit() {
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        // Limit times 25 hours old are more than a day back, so launching zeroes OCR_COUNT from 7
        // and TRANSLATED_CHAR_COUNT from 900; the -1 defaults make a missing key fail the check.
        long dayAgo = System.currentTimeMillis() - 25 * 3600 * 1000L;
        context.getSharedPreferences("APP_SETTINGS", 0).edit().putInt("OCR_COUNT", 7).putLong("LAST_REACH_OCR_LIMIT", dayAgo)
                .putInt("TRANSLATED_CHAR_COUNT", 900).putLong("LAST_REACH_TRANSLATED_CHAR_LIMIT", dayAgo).apply();
        main = AppStartTest.launch();
        assertEquals(0, context.getSharedPreferences("APP_SETTINGS", 0).getInt("OCR_COUNT", -1));
        assertEquals(0, context.getSharedPreferences("APP_SETTINGS", 0).getInt("TRANSLATED_CHAR_COUNT", -1));
    }

    @Test
    public void headerShowsTheVersionAndNoVipBadgeForAFreeUser() {
        main = AppStartTest.launch();
        // The version and both VIP views are read from the first header view of the navigation
        // drawer.
        View header = ((NavigationView) main.get().findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("1.0", ((TextView) header.findViewById(R.id.head_version)).getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.nav_vip_iv).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.nav_vip_tv).getVisibility());
    }

    @Test
    public void bannerIsPlacedAndNoFillLeavesItEmpty() {
        main = AppStartTest.launch();
        AdView banner = main.get().adView;
        ViewGroup holder = (ViewGroup) banner.getParent();
        // The banner sits inside ad_place_holder, which shares its parent with the tab layout.
        assertEquals(R.id.ad_place_holder, holder.getId());
        assertEquals(main.get().findViewById(R.id.tabLayout).getParent(), holder.getParent());
        idle();
        // With no fill after idling, the banner has no child views yet stays VISIBLE.
        assertEquals(0, banner.getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Unfilled, the banner takes no room from the pages and tabs above it.
        assertEquals(0, banner.getHeight());
        assertTrue(main.get().findViewById(R.id.mainViewPager).getHeight() > 0);
    }

    @Test
    public void aLoadedBannerLeavesTheLoadingListSoItsKeyCanLoadAgain() {
        main = AppStartTest.launch();
        InterstitialAdManager ads = InterstitialAdManager.getInstance();
        // getBannerView records the banner in admobHelper.loadingAds under its key while its load
        // is pending.
        AdView banner = (AdView) ads.getBannerView("KEY_AD_BANNER_3");
        assertEquals(banner, ads.admobHelper.loadingAds.get("KEY_AD_BANNER_3"));
        // The stand-in never fills, so the fill is the listener's own call.
        new BannerAdListener(ads.admobHelper, banner).onAdLoaded();
        // onAdLoaded removes the key, so a later request for it can start a new load.
        assertFalse(ads.admobHelper.loadingAds.containsKey("KEY_AD_BANNER_3"));
    }

    @Test
    public void rewardedUnlockWithoutAFillGrantsNothing() {
        main = AppStartTest.launch();
        EventBus.getDefault().register(this);
        RewardAdFragment reward = new RewardAdFragment();
        reward.show(main.get().getSupportFragmentManager(), "reward");
        idle();
        // The first tap starts loading the rewarded video and marks KEY_AD_VIDEO_REWARD as
        // loading.
        reward.getView().findViewById(R.id.btn_watch_ad).performClick();
        assertTrue(InterstitialAdManager.getInstance().admobHelper.loadingAds.containsKey("KEY_AD_VIDEO_REWARD"));
        idle();
        // A second tap still has no ad to show, so nothing reaches posted and the dialog stays
        // open until its close button removes it.
        reward.getView().findViewById(R.id.btn_watch_ad).performClick();
        idle();
        assertTrue(posted.isEmpty());
        assertTrue(reward.isAdded());
        reward.getView().findViewById(R.id.close).performClick();
        idle();
        assertFalse(reward.isAdded());
    }
}
