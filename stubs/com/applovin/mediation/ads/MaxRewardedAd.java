// Stand-in for the AppLovin MAX SDK: no ad service here, so an ad is never ready and showing does nothing.
package com.applovin.mediation.ads;

public final class MaxRewardedAd {
    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
