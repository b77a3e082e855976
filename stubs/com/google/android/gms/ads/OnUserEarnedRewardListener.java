// Stand-in for the Google Mobile Ads SDK (AdMob): no ad service here, every load answers "no fill".
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
