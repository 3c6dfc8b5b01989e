// Stand-in for the ad SDK's interstitial ad: never filled, shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class g {
    private String unitId;
    private a_2 listener;

    public g(Context context) {
    }

    public void a(String unitId) {
        this.unitId = unitId;
    }

    // Loads nothing and calls no listener callback.
    public void a(c_2 request) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
