/*
 * Routes interstitial and banner requests for a placement key to an AdMob helper or an AppLovin
 * MAX helper, chosen by the provider of the key's AdItem in config; an empty provider means AdMob.
 * showAd and isAdReady apply the same frequency gates, using per-key counters kept in the helper's
 * showStats map: an entry gate on EnterCount, a show-group gate on AdShowCount, and a minimum gap
 * since AdFirstShowTime. A successful show posts a ShowEvent for the key, which AdLauncherActivity
 * uses to stop its own launch flow. The manager is a lazily created singleton.
 */
package ads2;

import ads.AdManager;
import ads.AppLovinAdManager;

import ads3.InterstitialCallback;
import ads3.InterstitialHolder;

import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

import adevents.ShowEvent;

import org.greenrobot.eventbus.EventBus;

import adconfig.AdConfig;
import aditem.AdItem;

public final class InterstitialAdManager implements AdConfig.AdConfigListener {
    public static volatile InterstitialAdManager instance;

    public ArrayList<String> adUnitIds = new ArrayList<>();
    public ads.AdManager admobHelper;
    public ads.AppLovinAdManager maxHelper;

    public AdConfig config;
    public boolean released;

    /**
     * Returns true only when every gate passes and an ad was actually put on screen; on the AdMob
     * path, a false return may still have started a preload.
     */
    public final boolean showAd(String key) {
        if (config == null) return false;
        AdItem adItem = config.items.get(key);
        if (adItem == null) {
            return false;
        }
        String provider = adItem.provider;

        if (TextUtils.isEmpty(provider) ||
                provider.equals("AdMob")) {
            if (admobHelper.config == null || !admobHelper.config.enabled || admobHelper.isShowing) return false;
            AdItem actualAdItem = admobHelper.config.items.get(key);
            if (actualAdItem == null) return false;
            // The counters live in the helper, so isAdReady reads the same map that this method
            // updates.
            HashMap<String, Long> stats = admobHelper.showStats.get(key);
            if (stats == null) {
                stats = new HashMap<>();
                admobHelper.showStats.put(key, stats);
            }
            Long c = stats.get("EnterCount");
            long EnterCount = (c == null ? 0 : c);
            c = stats.get("AdShowCount");
            long AdShowCount = (c == null ? 0 : c);
            c = stats.get("AdFirstShowTime");
            long AdFirstShowTime = (c == null ? 0 : c);

            // Entry gate: a show is tried only when the incremented count leaves remainder 1. With
            // enterInterval 2, a stored 0 becomes 1 (tried, and stored as 1 after a show), then 2
            // (skipped, stored back as 0), so every second entry is tried.
            EnterCount++;
            if (EnterCount % (actualAdItem.enterInterval + 1) != 1) { // no show
                stats.put("EnterCount", EnterCount >= actualAdItem.enterInterval ? 0 : EnterCount);
                stats.put("AdShowCount", AdShowCount);
                return false;
            }

            // Thực hiện load và show
            // logic thời gian chỉ update khi cần
            AdShowCount++;
            // AdShowTime stays 0 unless this call ran the time check, and AdFirstShowTime is
            // replaced only in that case.
            long AdShowTime = 0;
            // Time gate, checked on the first show of each group of showInterval shows: with
            // intervalMinutes 5, the gap since the last stored time must exceed 300000 ms. A
            // showInterval of 0 never checks time.
            if (AdShowCount % (actualAdItem.showInterval + 1) == 1) { // check time
                AdShowTime = System.currentTimeMillis();
                if (AdFirstShowTime != 0) { // đã show trước đây
                    long k = AdShowTime - AdFirstShowTime;
                    if (k <= actualAdItem.intervalMinutes * 60 * 1000) { // check thời gian
                        return false;
                    }
                }
            }

            // The show-group counter wraps at showInterval. With showInterval 3, the stored value
            // runs 1, 2, then 0, so the time check at remainder 1 falls on every third show.
            if (AdShowCount >= actualAdItem.showInterval) {
                AdShowCount = 0;
            }

            // load và show quảng cáo
            boolean shown = false;
            // Only an already loaded InterstitialHolder with a non-null ad is shown; when nothing
            // is cached, a preload is started and the call returns false.
            if (admobHelper.config != null && !admobHelper.isShowing) {
                Object ad = admobHelper.getAd(key);
                if (ad == null) {
                    admobHelper.preload(key);
                } else if (ad instanceof InterstitialHolder) {
                    InterstitialHolder holder = (InterstitialHolder) ad;
                    InterstitialAd interstitialAd = holder.interstitialAd;
                    if (interstitialAd != null) {
                        interstitialAd.setFullScreenContentCallback(new InterstitialCallback(holder));
                        holder.interstitialAd.show(null);
                        // While isShowing stays true, the guard at the top of this branch rejects
                        // further shows.
                        admobHelper.isShowing = true;
                        shown = true;
                    }
                }
            }
            // Once the entry gate has passed, counters are stored only after a real show, so an
            // unfilled attempt leaves EnterCount and AdShowCount as they were.
            if (!shown) return false;

            {
                // Announces the show for this key; AdLauncherActivity sets adDisabled when it
                // receives this for the launch key.
                ShowEvent event = new ShowEvent();
                event.key = key;
                EventBus.getDefault().post(event);
            }
            stats.put("EnterCount", EnterCount >= actualAdItem.enterInterval ? 0 : EnterCount);
            stats.put("AdShowCount", AdShowCount);
            if (AdShowTime > 0) {
                stats.put("AdFirstShowTime", AdShowTime);
            }
            return true;
        }
        // The MAX path repeats the same gates against maxHelper's config and showStats, and leaves
        // loading and display to showInterstitialAd.
        if (provider.equals("MAX")) {
            if (maxHelper.config == null || !maxHelper.config.enabled || maxHelper.adShowing) return false;

            AdItem actualAdItem = maxHelper.config.items.get(key);
            if (actualAdItem == null) return false;
            HashMap<String, Long> stats = maxHelper.showStats.get(key);
            if (stats == null) {
                stats = new HashMap<>();
                maxHelper.showStats.put(key, stats);
            }
            Long c = stats.get("EnterCount");
            long EnterCount = (c == null ? 0 : c);
            c = stats.get("AdShowCount");
            long AdShowCount = (c == null ? 0 : c);
            c = stats.get("AdFirstShowTime");
            long AdFirstShowTime = (c == null ? 0 : c);

            EnterCount++;
            if (EnterCount % (actualAdItem.enterInterval + 1) != 1) { // no show
                stats.put("EnterCount", EnterCount >= actualAdItem.enterInterval ? 0 : EnterCount);
                stats.put("AdShowCount", AdShowCount);
                return false;
            }

            // Thực hiện load và show
            // logic thời gian chỉ update khi cần
            AdShowCount++;
            long AdShowTime = 0;
            if (AdShowCount % (actualAdItem.showInterval + 1) == 1) { // check time
                AdShowTime = System.currentTimeMillis();
                if (AdFirstShowTime != 0) { // đã show trước đây
                    long k = AdShowTime - AdFirstShowTime;
                    if (k <= actualAdItem.intervalMinutes * 60 * 1000) { // check thời gian
                        return false;
                    }
                }
            }

            if (AdShowCount >= actualAdItem.showInterval) {
                AdShowCount = 0;
            }

            // load và show quảng cáo
            if (!maxHelper.showInterstitialAd(key)) return false;

            {
                ShowEvent event = new ShowEvent();
                event.key = key;
                EventBus.getDefault().post(event);
            }
            stats.put("EnterCount", EnterCount >= actualAdItem.enterInterval ? 0 : EnterCount);
            stats.put("AdShowCount", AdShowCount);
            if (AdShowTime > 0) {
                stats.put("AdFirstShowTime", AdShowTime);
            }
            return true;
        }
        return false;
    }

    /**
     * A dry run of showAd's gates: it increments local copies of the counters but writes no values
     * back, so calling it uses up no entry or show slot. For AdMob it also starts a preload when
     * nothing usable is cached; for MAX the decision is handed to shouldShowInterstitial.
     */
    public final boolean isAdReady(String key) {
        if (config == null) return false;
        AdItem adItem = config.items.get(key);
        if (adItem == null) {
            return false;
        }
        String provider = adItem.provider;

        if (TextUtils.isEmpty(provider) ||
                provider.equals("AdMob")) {
            if (admobHelper.config == null || !admobHelper.config.enabled) return false;
            AdItem actualAdItem = admobHelper.config.items.get(key);
            if (actualAdItem == null) return false;
            HashMap<String, Long> stats = admobHelper.showStats.get(key);
            if (stats == null) {
                stats = new HashMap<>();
                admobHelper.showStats.put(key, stats);
            }
            Long c = stats.get("EnterCount");
            long EnterCount = (c == null ? 0 : c);
            c = stats.get("AdShowCount");
            long AdShowCount = (c == null ? 0 : c);
            c = stats.get("AdFirstShowTime");
            long AdFirstShowTime = (c == null ? 0 : c);

            EnterCount++;
            if (EnterCount % (actualAdItem.enterInterval + 1) != 1) { // no show
                return false;
            }
            AdShowCount++;
            if (AdShowCount % (actualAdItem.showInterval + 1) == 1) { // check time
                long AdShowTime = System.currentTimeMillis();
                if (AdFirstShowTime != 0) { // đã show trước đây
                    long k = AdShowTime - AdFirstShowTime;
                    if (k <= actualAdItem.intervalMinutes * 60 * 1000) { // check thời gian
                        return false;
                    }
                }
                // ở đây sẽ không update AdShowTime
            }

            Object ad = admobHelper.getAd(key);
            if (ad == null) {
                admobHelper.preload(key);
                return false;
            }
            if (ad instanceof InterstitialHolder) {
                InterstitialHolder interstitialHolder = (InterstitialHolder) ad;
                return interstitialHolder.interstitialAd != null;
            }
            admobHelper.preload(key);
            return false;
        }
        if (provider.equals("MAX")) {
            return maxHelper.shouldShowInterstitial(key);
        }
        return false;
    }

    /**
     * Only AdMob placements produce a banner. The helper's loadAd result is treated as an AdView,
     * kept in loadingAds under the key and given a fresh default AdRequest. Any other provider, a
     * missing item or a disabled helper returns null.
     */
    public final Object getBannerView(String key) {
        if (config == null) return null;
        AdItem adItem = config.items.get(key);
        if (adItem == null) {
            return null;
        }
        String provider = adItem.provider;

        if (TextUtils.isEmpty(provider) ||
                provider.equals("AdMob")) {
            if (admobHelper.config == null || !admobHelper.config.enabled) return null;
            Object ad = admobHelper.loadAd(key);
            if (ad == null) return null;
            AdView adView = (AdView) ad;
            admobHelper.loadingAds.put(key, adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            return adView;
        }

        return null;
    }

    /**
     * Marks the manager released and turns off its config; the singleton instance is kept, so
     * getInstance keeps returning this object.
     */
    public final void release() {
        this.released = true;
        if (this.config != null) {
            this.config.destroyed = true;
            this.config.enabled = false;
        }
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads from both
     * creating an instance, and the volatile field makes the finished object visible to the
     * unlocked first check.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager();
                }
            }
        }
        return instance;
    }
}
