/*
 * Mutable state shared by the interstitial callbacks: the load callback stores the ad and the
 * full-screen callback clears it; listener may be null.
 */
package ads3;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class InterstitialHolder {

    public Context context;

    public InterstitialAd interstitialAd;

    public AdListener listener;

    public String adUnitId;

    public InterstitialHolder(Context context) {
        this.context = context;
    }
}
