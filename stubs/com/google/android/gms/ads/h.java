// Stand-in for the ad SDK's entry point: initialises nothing and hands out rewarded-video ads
// that are never filled.
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    public static void a(Context context, String appId) {
    }

    public static com.google.android.gms.ads.n.c_2 a(Context context) {
        return new com.google.android.gms.ads.n.c_2();
    }
}
