// Stand-in for the ad SDK's rewarded-video ad: never loaded, shows nothing.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * The listener is never kept, and isLoaded stays false.
 */
public class RewardedVideoAd {

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    // Loads nothing and calls no listener callback.
    public void loadAd(String unitId, AdRequest request) {
    }

    public void show() {
    }
}
