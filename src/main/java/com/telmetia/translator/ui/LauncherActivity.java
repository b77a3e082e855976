/*
 * Splash screen built on AdLauncherActivity that supplies its hooks. getDelayMillis returns a 4000
 * ms delay, preloadAd initializes the camera translator, the localization config loader (only
 * once), promotions and the store managers, and launchAd resets a daily counter, clears the
 * document cache, prepares the app store and promo data, then opens MainActivity and closes
 * itself.
 */
package com.telmetia.translator.ui;

import ads2.AdLauncherActivity;
import ads2.InterstitialAdManager;
import app.base.BaseApplication;
import app.camera.CameraTranslator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.WindowManager;

import app.update.AppUpdateManager;
import core.AppContextHolder;
import localization.LocalizationStore;
import prefs.PrefUtils;
import promotion.PromotionManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telmetia.translator.manager.DocPageManager;
import com.telmetia.translator.promo.FlashSaleManager;
import com.telmetia.translator.promo.PromoManager;
import com.telmetia.translator.store.appstore.AppStoreManager;
import com.telmetia.translator.store.small.SmallStoreManager;

public class LauncherActivity extends AdLauncherActivity {
    /**
     * Nothing has to be set up before or after the layout, so both hooks stay empty.
     */
    @Override
    public final void setupBeforeLayout() {

    }

    @Override
    public final void setupAfterLayout() {

    }

    @Override
    public final long getDelayMillis() {
        return 4000;
    }

    @SuppressLint("MissingPermission")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the fullscreen flag so the status bar shows during the splash.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Getting the instance sets up Firebase Analytics at launch.
        FirebaseAnalytics.getInstance(this);
    }

    @Override
    public final void preloadAd() {
        CameraTranslator.getInstance().init(AppContextHolder.instance.context);
        if (BaseApplication.instance.isDebug()) {
            // In debug builds the interstitial ad manager is released.
            InterstitialAdManager.getInstance().release();
        }
        // Start the config loader only once
        LocalizationStore configLoader = LocalizationStore.getInstance();
        Context context = AppContextHolder.instance.context;
        // initialized is set before the reload starts, so later calls skip the setup; the loader
        // is also registered as an observer of AppUpdateManager.
        if (!configLoader.initialized) {
            configLoader.initialized = true;
            configLoader.context = context.getApplicationContext();
            AppUpdateManager.getInstance().addObserver(configLoader);
            configLoader.asyncReload(context);
        }
        // standin.promotion.url points the promotion host at the stand-in server in runs and tests.
        PromotionManager.targetAppId = System.getProperty("standin.promotion.url", "https://promo.example")
                + "/apps/Translator/Translator6_3/Android/promotionInfo.json";
        PromotionManager.getInstance().fetchPromotion();
        SmallStoreManager.instance().init(AppContextHolder.instance.context);
        FlashSaleManager.instance().init(AppContextHolder.instance.context);
    }

    @Override
    public final void launchAd() {
        // Daily reset: when the stored clear time is not today, it becomes now and the free vision
        // counter goes back to 0; a last clear yesterday means the first launch today resets it.
        boolean today = DateUtils.isToday(PrefUtils.getLong("key_last_clear_time"));
        if (!today) {
            PrefUtils.put("key_last_clear_time", System.currentTimeMillis());
            PrefUtils.put("key_vision_free_used", 0);
        }
        DocPageManager.clearCache();
        AppStoreManager.instance().init(AppContextHolder.instance.context);
        // 初始化数据，准备数据
        PromoManager.instance().init();
        // The window leaves fullscreen before MainActivity is started.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        startActivity(new Intent(this, MainActivity.class));
        // finish takes the splash off the back stack, so Back from MainActivity does not return to
        // it.
        finish();
    }
}
