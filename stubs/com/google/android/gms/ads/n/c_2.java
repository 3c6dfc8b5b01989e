// Stand-in for the ad SDK's rewarded-video ad: never loaded, shows nothing.
package com.google.android.gms.ads.n;

import android.content.Context;

public class c_2 {

    public void a(d listener) {
    }

    public void a(Context context) {
    }

    public void b(Context context) {
    }

    public boolean I() {
        return false;
    }

    // Loads nothing and calls no listener callback.
    public void a(String unitId, com.google.android.gms.ads.c_2 request) {
    }

    public void t() {
    }
}
