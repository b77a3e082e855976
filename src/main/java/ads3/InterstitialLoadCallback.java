/*
 * Receives the result of an interstitial load for an InterstitialHolder. Success stores the ad in
 * the holder and then notifies its listener, and failure forwards the LoadAdError to the listener.
 * When the listener is null, nothing is notified.
 */
package ads3;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final InterstitialHolder holder;

    public InterstitialLoadCallback(InterstitialHolder interstitialHolder) {
        super();
        this.holder = interstitialHolder;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdListener adListener = this.holder.listener;
        if (adListener != null) {
            adListener.onAdFailedToLoad(loadAdError);
        }
    }

    /**
     * The ad is stored before onAdLoaded is called, so a listener that shows the ad at once
     * already finds it in the holder.
     */
    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        InterstitialHolder interstitialHolder = this.holder;
        interstitialHolder.interstitialAd = interstitialAd;
        AdListener adListener = interstitialHolder.listener;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
