// Stand-in for the Google Mobile Ads SDK (AdMob): no ad service here, every load answers "no fill".
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    /** The code a request gets when no ad is available. */
    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
