/*
 * Keeps AdMob ad objects per config key: preload starts loads until a key holds its configured
 * count, getAd hands out the first stored one, and releaseAd drops one after use. A key whose
 * preloadCount is one or less maps to a single object in preloadedAds, while larger counts map to
 * an ArrayList; every method that meets the wrong shape removes it. loadingAds holds the in-flight
 * holder per key so the same key is not loaded twice. The listener classes clear that entry when a
 * load ends and call releaseAd and preload when an ad closes.
 */
package ads;

import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ads3.InterstitialHolder;
import ads3.InterstitialLoadCallback;
import ads3.RewardedHolder;
import ads3.RewardedLoadCallback;
import adconfig.AdConfig;
import aditem.AdItem;
import logging.Log2;

/**
 * AdMob SDK 管理器，用来加载、缓存广告
 */
public final class AdManager {
    /**
     * Prefix for log lines, giving "AdManager - " from the simple class name.
     */
    public final String logTag = AdManager.class.getSimpleName() + " - ";

    /**
     * Supplies the AdItem per key and the context for new ads; when null, releaseAd, preload,
     * getAd and loadAd return at once and do nothing.
     */
    public AdConfig config;

    //广告是否正在显示
    public boolean isShowing;

    //实际加载过的广告
    public HashMap<String, Object> preloadedAds = new HashMap<>();

    //--------------广告展示逻辑-----------------
    public HashMap<String, HashMap<String, Long>> showStats = new HashMap<>();

    //正在加载广告
    public HashMap<String, Object> loadingAds = new HashMap<>();

    //--------------失败重试管理---------------
    //失败重试次数
    public HashMap<String, Integer> retryCounts = new HashMap<>();

    /**
     * Applied to every banner AdView that loadAd builds, so it has to be set before a type-1 key
     * is loaded.
     */
    public AdSize adSize;

    public AdManager(AdConfig adConfig) {
        this.config = adConfig;
    }

    /// return ad's key
    public String findKey(Object item) {
        // A list entry matches when it contains the item, which uses equals, while a single entry
        // matches only by identity; the first match in HashMap iteration order wins, and null
        // means the item is not stored.
        for (Map.Entry<String, Object> entry : this.preloadedAds.entrySet()) {
            final String key = entry.getKey();
            final Object value = entry.getValue();
            if (value instanceof ArrayList) {
                //noinspection unchecked
                ArrayList<Object> itemList = (ArrayList<Object>) value;
                if (itemList.contains(item)) {
                    return key;
                }
            } else if (value == item) {
                return key;
            }
        }
        return null;
    }

    /// return ad's key
    public String findLoadingKey(Object item) {
        // Matches by identity against in-flight loads only; an item that is already loaded or was
        // never started gives null.
        for (Map.Entry<String, Object> entry : this.loadingAds.entrySet()) {
            final String key = entry.getKey();
            final Object value = entry.getValue();
            if (value == item) {
                return key;
            }
        }
        return null;
    }

    /// 放弃准备好的广告
    public void releaseAd(String key, Object adObject) {
        final AdConfig config = this.config;
        if (config == null) {
            return;
        }

        final AdItem adItem = config.items.get(key);
        if (adItem == null) {
            return;
        }

        // The stored shape follows preloadCount. At one or less the key holds the ad itself, so
        // the whole entry is removed without comparing adObject. Otherwise only adObject leaves
        // the list and the remaining ads stay available to getAd.
        if (adItem.preloadCount <= 1) {
            this.preloadedAds.remove(key);
        } else {
            final Object value = preloadedAds.get(key);
            if (value instanceof ArrayList) {
                //noinspection unchecked
                ArrayList<Object> itemList = (ArrayList<Object>) value;
                // Removes the first equal element and does nothing when adObject is not in the
                // list.
                itemList.remove(adObject);
            } else {
                //防止逻辑出错，数据结构错乱
                preloadedAds.remove(key);
            }
        }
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

        final int preloadCount = adItem.preloadCount;
        // Single-ad keys load only when nothing is stored yet. For example, preloadCount 1 with an
        // object already stored returns without loading.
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
            if (value != null && !(value instanceof ArrayList)) {
                //防止逻辑出错，数据结构错乱
                preloadedAds.remove(key);
                value = null;
            }

            // The empty list is stored before loading so that loadAd appends the new holder into
            // this same list.
            if (value == null) {
                value = new ArrayList<>();
                preloadedAds.put(key, value);
            }

            //noinspection unchecked
            final ArrayList<Object> preloadedAdsForKey = (ArrayList<Object>) value;

            //总共加载指定数量
            if (preloadedAdsForKey.size() < preloadCount) {
                // loadAd adds a holder to the list as soon as its load starts, so size counts
                // pending loads as well. Each call starts at most one load, so preloadCount 3
                // fills over repeated calls. For example, with 1 stored the log reads loaded 1,
                // preparing number 2.
                int existCount = preloadedAdsForKey.size();
                String info = adItem.key + " 已预加载:" + existCount
                        + "准备加载第" + (existCount + 1) + "个";
                Log2.debugObject(AdManager.this.logTag + info);

                loadAd(key);
            } else {
                String info = adItem.key + " 预加载完成, 加载数:" + preloadCount;
                Log2.info(AdManager.this.logTag + info);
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

        // For list keys the first element is returned without being removed, so repeated calls
        // give the same object until releaseAd drops it; an empty list gives null. The object can
        // be a holder whose load is still running, because loadAd stores holders right away.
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

    /// Create an ad request.
    public Object loadAd(String key) {
        final AdConfig config = this.config;
        if (config == null) {
            return null;
        }

        AdItem adItem = config.items.get(key);
        if (adItem == null) {
            return null;
        }

        //检查状态，单例加载，检查是否是单例加载，
        //如果单列加载没有加载完成，多列加载是不允许加载的。
        if (adItem.preloadCount == 1) {
            Object value = preloadedAds.get(key);
            if (value != null) {
                if (!(value instanceof ArrayList)) {
                    //单例
                    return value;
                } else {
                    //防止逻辑出错，数据结构错乱
                    preloadedAds.remove(key);
                }
            }
        }

        //开始加载
        Object ad = null;
        // Without an ad unit id nothing is built and null is returned; a key already present in
        // loadingAds also returns null.
        if (this.config != null && !TextUtils.isEmpty(adItem.adUnitId)) {
            //检查是否正在加载
            if (this.loadingAds.get(adItem.key) != null) {
                //正在加载，跳过，不要重复加载
                return null;
            }

            // Only types 1, 2 and 3 build an object; any other type leaves ad null, so nothing is
            // stored.
            switch (adItem.type) {
                case 1: {
                    // banner
                    AdView adView = new AdView(this.config.context);
                    adView.setAdSize(adSize);
                    adView.setAdUnitId(adItem.adUnitId);
                    // The listener reports back to this manager, but the banner is neither put
                    // into loadingAds nor sent a request in this method.
                    adView.setAdListener(new BannerAdListener(this, adView));
                    ad = adView;
                    break;
                }
                case 2: {
                    // interstitial
                    final InterstitialHolder holder = new InterstitialHolder(this.config.context);

                    //开始加载
                    holder.adUnitId = adItem.adUnitId;
                    // The listener keeps the manager and the holder, so its callbacks can look the
                    // holder up by identity and find its key.
                    holder.listener = new InterstitialAdListener(this, holder);
                    AdRequest adRequest = new AdRequest.Builder().build();

                    //放入加载队列
                    loadingAds.put(adItem.key, holder);

                    //开始加载
                    final String adUnitId = holder.adUnitId;
                    // The holder is put into loadingAds before InterstitialAd.load runs, so
                    // findLoadingKey can resolve it when the callback fires.
                    InterstitialLoadCallback loadCallback = new InterstitialLoadCallback(holder);
                    InterstitialAd.load(holder.context, adUnitId, adRequest, loadCallback);
                    // The holder, not the SDK ad object, is what gets stored and returned.
                    ad = holder;
                    break;
                }
                case 3: {
                    // rewarded
                    final RewardedHolder holder = new RewardedHolder(this.config.context);

                    //开始加载
                    holder.slot = new RewardedAdListener(this, holder);
                    AdRequest adRequest = new AdRequest.Builder().build();

                    //放入加载队列
                    loadingAds.put(adItem.key, holder);

                    //开始加载
                    final String adUnitId = adItem.adUnitId;
                    // Follows the same steps as the interstitial branch: the holder is registered
                    // in loadingAds first, and RewardedAd.load reports through the callback that
                    // wraps this holder.
                    RewardedLoadCallback loadCallback = new RewardedLoadCallback(holder);
                    RewardedAd.load(holder.context, adUnitId, adRequest, loadCallback);
                    ad = holder;
                    break;
                }
                default:
            }

            // Reached when the type matched no case.
            if (ad == null) {
                return ad;
            }

            if (adItem.type != 4) {
                if (this.config != null) {
                    final AdItem adItemSaved = this.config.items.get(key);
                    if (adItemSaved != null) {
                        // The item is read again and the same preloadCount split decides the
                        // shape. For example, count 3 appends the holder to the key's list, so
                        // preload sees the size grow by one at once, before the load finishes.
                        if (adItemSaved.preloadCount <= 1) {
                            preloadedAds.put(key, ad);
                        } else {
                            Object value = preloadedAds.get(key);
                            if (value == null || !(value instanceof ArrayList)) {
                                value = new ArrayList<>();
                                preloadedAds.put(key, value);
                            }
                            //noinspection unchecked
                            ((ArrayList<Object>) value).add(ad);
                        }
                    }
                }
            }
        }
        return ad;
    }
}
