/*
 * Implements AdSlot for one RewardedHolder. When the ad is dismissed it clears the manager's
 * isShowing flag, releases that holder from preloadedAds, starts a replacement preload and posts a
 * RewardEvent with the key.
 */
package ads;

import android.text.TextUtils;

import ads3.AdSlot;
import ads3.RewardedHolder;
import adevents.RewardEvent;
import org.greenrobot.eventbus.EventBus;

public final class RewardedAdListener implements AdSlot {

    public final AdManager manager;
    public final RewardedHolder adHolder;

    public RewardedAdListener(AdManager manager, RewardedHolder holder) {
        this.manager = manager;
        this.adHolder = holder;
    }

    @Override
    public final void onAdDismissed() {
        AdManager manager = this.manager;
        RewardedHolder holder = this.adHolder;
        manager.isShowing = false;

        // When the holder is not found in preloadedAds, only isShowing is cleared and no event is
        // posted.
        String key = manager.findKey(holder);
        if (!TextUtils.isEmpty(key)) {
            //如果展示成功，移除准备好的广告
            manager.releaseAd(key, holder);
            //加载一次广告
            manager.preload(key);
            //发广播通知
            RewardEvent event = new RewardEvent();
            event.key = key;
            EventBus.getDefault().post(event);
        }
    }

}
