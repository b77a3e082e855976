// Stand-in for the Google Mobile Ads SDK (AdMob): no ad service here, every load answers "no fill".
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
