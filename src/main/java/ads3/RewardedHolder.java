/*
 * Shared state for one rewarded ad: the load callback sets rewardedAd, the full-screen callback
 * clears it, and isLoaded reports whether it is set.
 */
package ads3;

import android.content.Context;

import com.google.android.gms.ads.rewarded.RewardedAd;

public final class RewardedHolder {

    public Context context;

    public AdSlot slot;

    public RewardedAd rewardedAd;

    public RewardedHolder(Context context) {
        this.context = context;
    }

    public final boolean isLoaded() {
        RewardedAd ad = this.rewardedAd;
        return ad != null;
    }
}
