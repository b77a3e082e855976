/*
 * Handles an interstitial ad's full-screen events for a shared InterstitialHolder. A dismissal and
 * a failure to show both call onAdClosed on the holder's listener, if one is set, and then clear
 * the holder's ad. Clicks, impressions and the show event only reach the base class.
 */
package ads3;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialCallback extends FullScreenContentCallback {

    public final InterstitialHolder holder;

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

    public InterstitialCallback(InterstitialHolder interstitialHolder) {
        super();
        this.holder = interstitialHolder;
    }

    /**
     * Clearing the ad means a fresh load is needed before another show.
     */
    @Override
    public final void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        AdListener adListener = this.holder.listener;
        if (adListener != null) {
            adListener.onAdClosed();
        }
        this.holder.interstitialAd = null;
    }

    /**
     * A failed show is reported to the listener as a close, not as an error.
     */
    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        AdListener adListener = this.holder.listener;
        if (adListener != null) {
            adListener.onAdClosed();
        }
        this.holder.interstitialAd = null;
    }
}
