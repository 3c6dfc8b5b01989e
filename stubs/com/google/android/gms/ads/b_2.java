// Stand-in for the ad SDK's native ad loader: never delivers an ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.j;

public class b_2 {

    // Loads nothing and calls no listener callback.
    public void a(c_2 request) {
    }

    // Stand-in for the ad loader builder.
    public static class a_2 {

        public a_2(Context context, String unitId) {
        }

        public void a(j.a_2 nativeAdListener) {
        }

        public void a(com.google.android.gms.ads.a_2 adListener) {
        }

        public b_2 a() {
            return new b_2();
        }
    }
}
