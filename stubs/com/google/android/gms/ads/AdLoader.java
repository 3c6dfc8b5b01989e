// Stand-in for the ad SDK's native ad loader: never delivers an ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    // Loads nothing and calls no listener callback.
    public void loadAd(AdRequest request) {
    }

    // Stand-in for the ad loader builder.
    public static class Builder {

        public Builder(Context context, String unitId) {
        }

        /**
         * These return void and ignore their argument, while the SDK's builder methods return the
         * builder.
         */
        public void forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener) {
        }

        public void withAdListener(AdListener adListener) {
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
