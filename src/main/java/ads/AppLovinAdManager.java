/*
 * Keeps a per-key preload store for AppLovin MAX ads with the same single-object or list shapes as
 * AdManager, and adds the decisions and display for interstitial and rewarded placements.
 * shouldShowInterstitial and shouldShowRewarded read per-key counters from showStats and check
 * readiness through getAd, calling preload when no usable ad is stored. showInterstitialAd and
 * showRewardedAd then display a ready MaxInterstitialAd or MaxRewardedAd and set adShowing, which
 * refuses any further show. The rewarded methods always use the key KEY_AD_VIDEO_REWARD, and
 * showRewardedAd records the show time and posts a RewardAdShownEvent on the EventBus.
 */
package ads;

import android.text.TextUtils;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import ads2.InterstitialAdManager;
import adconfig.AdConfig;
import adevents.RewardAdShownEvent;
import aditem.AdItem;
import org.greenrobot.eventbus.EventBus;
import logging.Log2;

/**
 * AppLovin 广告管理器，用来加载、缓存、展示广告
 */
public final class AppLovinAdManager {
    /**
     * Prefix for log lines, giving "AppLovinAdManager - ".
     */
    public final String logTag = AppLovinAdManager.class.getSimpleName() + " - ";

    public AdConfig config;

    /**
     * Both show methods check this flag and set it to true; this class never sets it back to
     * false.
     */
    public boolean adShowing;

    //实际加载过的广告
    public HashMap<String, Object> preloadedAds = new HashMap<>();

    //--------------广告展示逻辑-----------------
    public HashMap<String, HashMap<String, Long>> showStats = new HashMap<>();

    //正在加载广告
    public HashMap<String, Object> loadingAds = new HashMap<>();

    public AppLovinAdManager(AdConfig adConfig) {
        this.config = adConfig;
    }

    /// preload ads
    public void preload(String key) {
        final AdConfig config = this.config;
        if (config == null) {
            return;
        }

        AdItem adItem = config.items.get(key);
        if (adItem == null) {
            return;
        }

        int preloadCount = adItem.preloadCount;
        // Single-ad keys load only when nothing is stored, and a list found under such a key is
        // discarded before loading.
        if (preloadCount <= 1) {
            //只加载1个的广告，使用单例机制管理
            Object value = preloadedAds.get(key);
            if (value != null) {
                //已经有广告了，不要再加载了
                if (!(value instanceof ArrayList)) {
                    return;
                } else {
                    //防止逻辑出错，数据结构错乱
                    preloadedAds.remove(key);
                }
            }
            loadAd(key);
        } else {
            //加载2个或者2个以上的广告，使用集合机制管理
            Object value = preloadedAds.get(key);
            // A single object under a multi-ad key is discarded so that the list can be created in
            // its place.
            if (value != null && !(value instanceof ArrayList)) {
                //防止逻辑出错，数据结构错乱
                preloadedAds.remove(key);
                value = null;
            }

            if (value == null) {
                value = new ArrayList<>();
                preloadedAds.put(key, value);
            }

            //noinspection unchecked
            final ArrayList<Object> preloadedAdsForKey = (ArrayList<Object>) value;
            //总共加载指定数量
            if (preloadedAdsForKey.size() < preloadCount) {
                int existCount = preloadedAdsForKey.size();
                String info = adItem.key + " 已预加载:" + existCount
                        + "准备加载第" + (existCount + 1) + "个";
                Log2.debugObject(logTag + info);
                loadAd(key);
            } else {
                String info = adItem.key + " 预加载完成, 加载数:" + preloadCount;
                Log2.info(logTag + info);
            }
        }
    }

    /// return a preloaded ad
    public Object getAd(String key) {
        final AdConfig config = this.config;
        if (config == null) {
            return null;
        }

        AdItem adItem = config.items.get(key);
        if (adItem == null) {
            return null;
        }


        // A list entry yields its first element without removing it, and an empty list yields
        // null; a single entry is returned as stored.
        Object value = preloadedAds.get(key);
        if (value != null && value instanceof ArrayList) {
            //noinspection unchecked
            final ArrayList<Object> preloadedAdsForKey = (ArrayList<Object>) value;
            if (preloadedAdsForKey.size() > 0) {
                return preloadedAdsForKey.get(0);
            } else {
                return null;
            }
        }
        return value;
    }

    public boolean shouldShowInterstitial(String key) {
        final AdConfig config = this.config;
        if (config == null) {
            return false;
        }

        //全局启用检测
        if (!config.enabled) {
            return false;
        }

        final AdItem adItem = config.items.get(key);
        if (adItem == null) {
            return false;
        }

        // Counters are created lazily per key. This method only reads them, so a missing counter
        // counts as 0.
        HashMap<String, Long> stats = showStats.get(key);
        if (stats == null) {
            stats = new HashMap<>();
            showStats.put(key, stats);
        }


        //进入次数
        final long ec = stats.get("EnterCount") != null ? stats.get("EnterCount") : 0L;

        //广告展示次数
        final long sc = stats.get("AdShowCount") != null ? stats.get("AdShowCount") : 0L;

        //首次展示时间
        final long fst = stats.get("AdFirstShowTime") != null ? stats.get("AdFirstShowTime") : 0L;

        //进入次数间隔时
        if ((ec + 1) % (adItem.enterInterval + 1) == 1) {
            //展示次数间隔时，检查展示时间
            if ((sc + 1) % (adItem.showInterval + 1) == 1) {
                // Reached only when both modulo gates pass. With enterInterval 2, (ec+1)%3==1
                // holds for ec 0, 3 and 6. With showInterval 0, (sc+1)%1 is always 0, so this time
                // check is skipped. With enterInterval 0 the outer gate never passes and the
                // method returns false.
                long now = System.currentTimeMillis();
                // An fst of 0 means no show has been recorded. For example, intervalMinutes 5
                // gives 300000 ms, so a first show 200000 ms ago returns false.
                if (fst != 0 && now - fst <= (adItem.intervalMinutes * 60 * 1000)) {
                    return false;
                }
            }

            // A missing object, or one that is not a MaxInterstitialAd, triggers preload and gives
            // false; a stored ad that is not ready also gives false, but without a preload.
            final Object ad = getAd(key);

            if (ad == null || !(ad instanceof MaxInterstitialAd)) {
                preload(key);
                return false;
            }

            final MaxInterstitialAd mRewardedInterstitialAd = (MaxInterstitialAd) ad;
            if (mRewardedInterstitialAd.isReady()) {
                return true;
            }
        }

        return false;
    }

    public boolean showInterstitialAd(String key) {
        final AdConfig config = this.config;
        if (config == null) {
            return false;
        }

        //广告已经显示
        if (adShowing) {
            return false;
        }

        // A list entry comes back as its first element, and an empty list leads to preload.
        final Object ad = getAd(key);
        if (ad == null) {
            preload(key);
            return false;
        }

        if (ad instanceof MaxInterstitialAd) {
            final MaxInterstitialAd mRewardedInterstitialAd = (MaxInterstitialAd) ad;

            boolean loaded = mRewardedInterstitialAd.isReady();
            if (!loaded) {
                return false;
            }

            // showAd is called only after isReady returns true. No showStats counter changes here,
            // so the gates in shouldShowInterstitial see the same values next time unless they are
            // updated elsewhere.
            mRewardedInterstitialAd.showAd();

            adShowing = true;
            return true;
        }
        return false;
    }

    public boolean shouldShowRewarded() {
        final AdConfig config = this.config;
        if (config == null) {
            return false;
        }

        String key = "KEY_AD_VIDEO_REWARD";
        AdItem adItem = config.items.get(key);
        if (adItem == null) {
            return false;
        }

        //获取上次展示时间和上次展示影响因素
        HashMap<String, Long> stats = showStats.get(key);
        if (stats == null) {
            stats = new HashMap<>();
            showStats.put(key, stats);
        }

        // With enterInterval 2, ec%3 must equal 1, so ec 1, 4 and 7 pass. Unlike the interstitial
        // check, ec is used without adding one, so a missing count of 0 fails.
        if (adItem.enterInterval > 0) {
            //上次展示时所处进入次数
            final long ec = stats.get("EnterCount") != null ? stats.get("EnterCount") : 0L;
            if (ec % (adItem.enterInterval + 1) != 1) {
                return false;
            }
        } else {
            // The time gate applies only when enterInterval is 0 or less. For example,
            // intervalMinutes 10 requires 600000 ms since AdFirstShowTime; with no recorded time
            // fst is 0, so the gap is the whole current epoch time and the gate passes.
            if (adItem.intervalMinutes > 0) {
                //首次展示时间
                final long fst = stats.get("AdFirstShowTime") != null ? stats.get("AdFirstShowTime") : 0;

                //隔多长时间
                if ((System.currentTimeMillis() - fst) < (adItem.intervalMinutes * 60 * 1000)) {
                    return false;
                }
            }
        }

        final Object ad = getAd(key);
        // No usable rewarded ad triggers preload, so a later call can succeed.
        if (ad == null || !(ad instanceof MaxRewardedAd)) {
            preload(key);
            return false;
        }

        MaxRewardedAd rewardedInterstitialAd = (MaxRewardedAd) ad;
        boolean loaded = rewardedInterstitialAd.isReady();
        return loaded;
    }

    public boolean showRewardedAd() {
        final AdConfig config = this.config;
        if (config == null) {
            return false;
        }

        Log2.info("[1]#Other Show#:" + adShowing);

        //广告已经显示
        if (adShowing) {
            return false;
        }

        String key = "KEY_AD_VIDEO_REWARD";
        // The entry is read directly instead of through getAd, so a list-shaped entry fails the
        // MaxRewardedAd check below and triggers preload.
        final Object ad = preloadedAds.get(key);
        if (ad != null) {
            Log2.info("[2]#RewardedVideoAd Info#:" + ad.getClass().getCanonicalName());
        }

        if (ad == null) {
            preload(key);
            return false;
        }

        if (!(ad instanceof MaxRewardedAd)) {
            preload(key);
            return false;
        }

        MaxRewardedAd rewardedVideoAd = (MaxRewardedAd) ad;

        Log2.info("[3]#RewardedVideoAd Loaded#:" + rewardedVideoAd.isReady());

        if (!rewardedVideoAd.isReady()) {
            return false;
        }

        final AdItem adItem = config.items.get(key);
        adShowing = true;

        // This needs shouldShowRewarded to have run first for this key, because that is where its
        // stats map is created. The recorded time then drives the interval gate in that method.
        showStats.get(key).put("AdFirstShowTime", System.currentTimeMillis());

        rewardedVideoAd.showAd();

        // The event is posted right after showAd returns, before any result comes back from the ad
        // itself.
        RewardAdShownEvent event = new RewardAdShownEvent();
        event.key = key;
        EventBus.getDefault().post(event);
        return true;
    }

    public Object loadAd(String key) {
        final AdConfig config = this.config;
        if (config == null) {
            return null;
        }

        AdItem adItem = config.items.get(key);
        if (adItem == null) {
            return null;
        }

        // With preloadCount exactly 1, an already stored single object is returned without
        // loading, and a list found under such a key is discarded.
        if (adItem.preloadCount == 1) {
            Object value = preloadedAds.get(key);
            if (value != null) {
                //单例
                if (!(value instanceof ArrayList)) {
                    return value;
                } else {
                    //防止逻辑出错，数据结构错乱
                    preloadedAds.remove(key);
                }
            }
        }

        //开始加载
        if (this.config != null && !TextUtils.isEmpty(adItem.adUnitId)) {
            //检查是否正在加载
            if (loadingAds.get(adItem.key) != null) {
                //正在加载，跳过，不要重复加载
                return null;
            }

            Objects.requireNonNull(InterstitialAdManager.getInstance());
        }
        return null;
    }
}
