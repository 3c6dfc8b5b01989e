// Stand-in for the ad SDK's ad request: carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    // Stand-in for the ad request builder.
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
