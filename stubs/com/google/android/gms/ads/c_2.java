// Stand-in for the ad SDK's ad request: carries nothing.
package com.google.android.gms.ads;

public class c_2 {

    // Stand-in for the ad request builder.
    public static class a_2 {

        public c_2 a() {
            return new c_2();
        }
    }
}
