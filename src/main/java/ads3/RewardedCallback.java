/*
 * Handles a rewarded ad's full-screen events for a RewardedHolder. A dismissal and a failed show
 * both call onAdDismissed on the holder's slot, if any, and then drop the ad so that isLoaded
 * turns false. Other events only reach the base class.
 */
package ads3;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import ads.RewardedAdListener;

public final class RewardedCallback extends FullScreenContentCallback {

    public final RewardedHolder holder;

    @Override
    public final void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public final void onAdImpression() {
        super.onAdImpression();
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
    }

    public RewardedCallback(RewardedHolder rewardedHolder) {
        super();
        this.holder = rewardedHolder;
    }

    /**
     * The slot is cast to RewardedAdListener, so any other AdSlot type fails here with a
     * ClassCastException.
     */
    @Override
    public final void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        AdSlot adSlot = this.holder.slot;
        if (adSlot != null) {
            ((RewardedAdListener) adSlot).onAdDismissed();
        }
        this.holder.rewardedAd = null;
    }

    /**
     * Treated exactly like a dismissal.
     */
    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        AdSlot adSlot = this.holder.slot;
        if (adSlot != null) {
            ((RewardedAdListener) adSlot).onAdDismissed();
        }
        this.holder.rewardedAd = null;
    }
}
