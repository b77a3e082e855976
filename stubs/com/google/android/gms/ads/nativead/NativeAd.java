// Stand-in for the Google Mobile Ads SDK (AdMob): no ad service here, every load answers "no fill".
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/** Never instantiated: no native ad is ever filled. */
public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract void destroy();
}
