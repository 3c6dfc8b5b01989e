// Stand-in for the ad SDK's interstitial ad: never filled, shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class g {

    public g(Context context) {
    }

    public void a(String unitId) {
    }

    // Loads nothing and calls no listener callback.
    public void a(c_2 request) {
    }

    public void a(a_2 listener) {
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
