/*
 * Handles a banner AdView's AdMob callbacks on behalf of an AdManager. A failed load is only
 * logged. A successful load looks the view up in the manager's loadingAds, removes that entry and
 * posts an AdLoadedEvent carrying the key.
 */
package ads;

import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import adevents.AdLoadedEvent;
import org.greenrobot.eventbus.EventBus;
import logging.Log2;

public final class BannerAdListener extends AdListener {

    public final AdManager manager;
    public final AdView adView;

    public BannerAdListener(AdManager manager, AdView adView) {
        this.manager = manager;
        this.adView = adView;
    }


    /**
     * Called when an ad request failed.
     */
    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        Log2.warn("Banner load error:" + loadAdError.toString());
    }

    /**
     * Called when an ad is loaded.
     */
    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        AdManager adManager = this.manager;
        //确认广告加载完成
        final String key = adManager.findLoadingKey(adView);
        // findLoadingKey matches by identity and gives null when the view is not in loadingAds, so
        // then nothing is removed and no event is posted.
        if (!TextUtils.isEmpty(key)) {
            //从加载队列中移除
            adManager.loadingAds.remove(key);

            //发送通知
            AdLoadedEvent event = new AdLoadedEvent();
            event.key = key;
            EventBus.getDefault().post(event);
        }
    }
}
