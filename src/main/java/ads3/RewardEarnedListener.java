/*
 * Turns a rewarded ad's user-earned-reward callback into a FreeUsageEvent posted on the default
 * EventBus, but only while the holder has a slot attached.
 */
package ads3;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.Objects;

import ads.RewardedAdListener;
import events.FreeUsageEvent;
import org.greenrobot.eventbus.EventBus;

public final class RewardEarnedListener implements OnUserEarnedRewardListener {

    public final RewardedHolder holder;

    public RewardEarnedListener(RewardedHolder rewardedHolder) {
        this.holder = rewardedHolder;
    }

    /**
     * The slot must be a RewardedAdListener with a non-null manager, or the cast or the null check
     * throws before anything is posted.
     */
    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        AdSlot adSlot = this.holder.slot;
        if (adSlot != null) {
            Objects.requireNonNull(((RewardedAdListener) adSlot).manager);
            FreeUsageEvent freeUsageEvent = new FreeUsageEvent();
            rewardItem.getType();
            rewardItem.getAmount();
            EventBus.getDefault().post(freeUsageEvent);
        }
    }
}
