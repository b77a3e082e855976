/*
 * Receives the outcome of loading a rewarded ad and reports it to the AdManager reached through
 * the holder's slot. Both paths look up the key under which the manager is loading this holder,
 * and do nothing further when the slot is null or the key is empty. A failure releases the holder
 * under that key and stops tracking the key as loading. If the manager has a config, it also bumps
 * the key's retry count and logs a warning. A success stops tracking the key as loading, starts a
 * preload for it and posts a RewardLoadedEvent carrying the key.
 */
package ads3;

import android.text.TextUtils;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import ads.AdManager;
import ads.RewardedAdListener;
import ads2.InterstitialAdManager;
import logging.Log2;
import adevents.AdEvent;
import adevents.RewardLoadedEvent;
import org.greenrobot.eventbus.EventBus;

public final class RewardedLoadCallback extends RewardedAdLoadCallback {

    public final RewardedHolder holder;

    public RewardedLoadCallback(RewardedHolder rewardedHolder) {
        super();
        this.holder = rewardedHolder;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdSlot adSlot = this.holder.slot;
        if (adSlot != null) {
            // The error code is read up front only for the warning text.
            int code = loadAdError.getCode();
            RewardedAdListener rewardedAdListener = (RewardedAdListener) adSlot;
            AdManager adManager = rewardedAdListener.manager;
            RewardedHolder rewardedHolder = rewardedAdListener.adHolder;
            String findLoadingKey = adManager.findLoadingKey(rewardedHolder);
            // With no key found, nothing is released, counted or logged.
            if (!TextUtils.isEmpty(findLoadingKey)) {
                adManager.releaseAd(findLoadingKey, rewardedHolder);
                adManager.loadingAds.remove(findLoadingKey);
                if (adManager.config != null) {
                    // A missing retry count starts at 0, so the first failure for a key stores 1
                    // and the second stores 2.
                    Integer retryCount = adManager.retryCounts.get(findLoadingKey);
                    Integer nextRetryCount = Integer.valueOf((retryCount == null ? Integer.valueOf(0) : retryCount).intValue() + 1);
                    adManager.retryCounts.put(findLoadingKey, nextRetryCount);
                    TimeUnit.SECONDS.toMillis((long) Math.pow(4.0d, (double) nextRetryCount.intValue()));
                    Objects.requireNonNull(InterstitialAdManager.getInstance());
                    StringBuilder sb = new StringBuilder();
                    sb.append(adManager.logTag);
                    sb.append("Load RewardedVideo Ad error : ");
                    sb.append(code);
                    sb.append(" and ignore retry!");
                    Log2.warn(sb.toString());
                }
            }
        }
    }

    @Override
    public final void onAdLoaded(RewardedAd rewardedAd) {
        super.onAdLoaded(rewardedAd);
        RewardedHolder rewardedHolder = this.holder;
        // The ad is kept in the holder even when no slot or key is found, so isLoaded becomes true
        // regardless.
        rewardedHolder.rewardedAd = rewardedAd;
        AdSlot adSlot = rewardedHolder.slot;
        if (adSlot != null) {
            RewardedAdListener rewardedAdListener = (RewardedAdListener) adSlot;
            AdManager adManager = rewardedAdListener.manager;
            String findLoadingKey = adManager.findLoadingKey(rewardedAdListener.adHolder);
            if (!TextUtils.isEmpty(findLoadingKey)) {
                adManager.loadingAds.remove(findLoadingKey);
                adManager.preload(findLoadingKey);
                // Subscribers receive the key, which tells them which rewarded slot became ready.
                AdEvent rewardLoadedEvent = new RewardLoadedEvent();
                rewardLoadedEvent.key = findLoadingKey;
                EventBus.getDefault().post(rewardLoadedEvent);
                StringBuilder sb = new StringBuilder();
                sb.append(adManager.logTag);
                sb.append("RewardedVideoAd [");
                sb.append(findLoadingKey);
                sb.append("] is Loaded!");
                Log2.info(sb.toString());
            }
        }
    }
}
