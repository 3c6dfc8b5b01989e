// Stand-in for the ad SDK's interstitial ad: never filled, shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * isLoaded stays false, unlike the SDK after a load.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String unitId) {
    }

    // Loads nothing and calls no listener callback.
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
