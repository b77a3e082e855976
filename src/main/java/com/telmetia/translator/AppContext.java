package com.telmetia.translator;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import adconfig.AdConfig;
import aditem.AdItem;
import ads.AdInitListener;
import ads.AdManager;
import ads.AppLovinAdManager;
import ads2.InterstitialAdManager;
import app.base.BaseApplication;
import core.AppContextHolder;
import platform.ThreadPlatform;
import prefs.PrefUtils;

/**
 * The Application: sets the app-wide holders, the ad config and the ad service before any screen.
 */
public class AppContext extends BaseApplication {
    /** Translations since start; the other-version screens show an interstitial on every third. */
    public static int translateCount;
    public static boolean canShowInterstitial = true;

    /** The ad slots the screens name: type 1 banner, 2 interstitial, 3 rewarded. */
    static final String[] AD_KEYS = {"KEY_AD_BANNER_1", "KEY_AD_BANNER_2", "KEY_AD_BANNER_3", "KEY_AD_BANNER_4",
            "KEY_AD_BANNER_COLLECTION", "KEY_AD_INTERSTITIAL_LAUNCH", "KEY_AD_INTERSTITIAL_UNIT1",
            "KEY_AD_INTERSTITIAL_UNIT2", "KEY_AD_INTERSTITIAL_UNIT3", "KEY_AD_INTERSTITIAL_PHOTO", "KEY_AD_VIDEO_REWARD"};

    @Override
    public void onCreate() {
        PrefUtils.init(this);
        AppContextHolder.instance = new AppContextHolder(this);
        ThreadPlatform.instance = new ThreadPlatform();
        super.onCreate();

        AdConfig config = new AdConfig();
        config.enabled = true;
        config.context = this;
        for (String key : AD_KEYS) {
            AdItem item = new AdItem();
            item.key = key;
            item.adUnitId = key;
            item.type = key.contains("BANNER") ? 1 : key.contains("INTERSTITIAL") ? 2 : 3;
            item.provider = "AdMob";
            item.preloadCount = 1;
            item.enterInterval = 1;
            item.showInterval = 1;
            config.items.put(key, item);
        }
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        manager.config = config;
        manager.admobHelper = new AdManager(config);
        manager.admobHelper.adSize = AdSize.BANNER;
        manager.maxHelper = new AppLovinAdManager(config);
        MobileAds.initialize(this, new AdInitListener());
        // The launch screen shows this one only if it is loaded by then.
        manager.admobHelper.preload("KEY_AD_INTERSTITIAL_LAUNCH");
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    /** After a switch to the pro keys (ThrottleGate): the camera translator applies its config again. */
    @Override
    public void setUp() {
        // CameraTranslator.getInstance().applyConfig(this) once app.camera builds.
    }

    public static void showInterstitialAd() {
        InterstitialAdManager.getInstance().showAd("KEY_AD_INTERSTITIAL_UNIT1");
    }
}
