/*
 * Connects one InterstitialHolder's callbacks to the AdManager that created it. On load it clears
 * the loading entry, posts a PreloadEvent and calls preload so that multi-ad keys keep filling. On
 * close it clears isShowing, releases the shown holder, preloads a replacement and posts a
 * LaunchEvent. On failure it removes the holder from both maps and counts the failure in
 * retryCounts. Keys are found by looking the holder up in the manager's maps, so a holder that is
 * no longer stored triggers nothing.
 */
package ads;

import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import ads2.InterstitialAdManager;
import ads3.InterstitialHolder;
import adevents.LaunchEvent;
import adevents.PreloadEvent;
import org.greenrobot.eventbus.EventBus;
import logging.Log2;

public final class InterstitialAdListener extends AdListener {

    public final AdManager manager;
    public final InterstitialHolder adHolder;

    public InterstitialAdListener(AdManager manager, InterstitialHolder holder) {
        this.manager = manager;
        this.adHolder = holder;
    }


    /**
     * Called when an ad removes an overlay that covers the screen.
     */
    @Override
    public final void onAdClosed() {
        super.onAdClosed();

        AdManager adManager = this.manager;
        InterstitialHolder holder = adHolder;
        adManager.isShowing = false;

        // Searches preloadedAds, where loadAd stored the holder when its load began.
        String key = adManager.findKey(holder);
        if (!TextUtils.isEmpty(key)) {
            //如果展示成功，移除准备好的广告
            adManager.releaseAd(key, holder);
            //加载一次广告
            adManager.preload(key);
            //发广播通知
            LaunchEvent event = new LaunchEvent();
            event.key = key;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Called when an ad request failed.
     */
    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);

        AdManager adManager = this.manager;
        InterstitialHolder holder = adHolder;

        // Searches loadingAds instead, because a failed holder never finished loading.
        String key = adManager.findLoadingKey(adHolder);
        if (!TextUtils.isEmpty(key)) {
            //清除
            adManager.releaseAd(key, holder);
            holder.listener = null;
            adManager.loadingAds.remove(key);

            //重试
            if (adManager.config != null) {
                // The count per key rises with every failure and is never reset in this class. For
                // example, the third failure stores 3 and computes 4^3 = 64 seconds.
                int tryCount = adManager.retryCounts.get(key) == null ? 0 : adManager.retryCounts.get(key);
                tryCount++;
                adManager.retryCounts.put(key, tryCount);
                long interval = (long) Math.pow(4, tryCount);
                TimeUnit.SECONDS.toMillis(interval);

                Objects.requireNonNull(InterstitialAdManager.getInstance());
                final String pre = adManager.logTag;
                Log2.warn(pre + "Load Interstitial Ad error : " + loadAdError.toString() + " and ignore retry!");
            }
        }
    }

    /**
     * Called when an interstitial ad is successfully loaded.
     */
    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();

        AdManager adManager = this.manager;
        InterstitialHolder holder = adHolder;

        //确认广告加载完成
        String key = adManager.findLoadingKey(holder);
        // The follow-up preload starts the next load while the key's list is below preloadCount.
        // For a single-ad key it returns at once, because the holder is already stored.
        if (!TextUtils.isEmpty(key)) {
            //从加载队列中移除
            adManager.loadingAds.remove(key);

            //发送成功广播
            PreloadEvent event = new PreloadEvent();
            event.key = key;
            EventBus.getDefault().post(event);

            //如果预加载数量大于1，继续加载
            adManager.preload(key);
        }
    }
}
