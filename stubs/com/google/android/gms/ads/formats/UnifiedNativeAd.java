// Stand-in for the ad SDK's native ad: never created, since no ad is ever filled.
package com.google.android.gms.ads.formats;

/**
 * Declares only three of the SDK's getters.
 */
public abstract class UnifiedNativeAd {

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getHeadline();

    // Stand-in for the listener told when a native ad is loaded.
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd);
    }
}
