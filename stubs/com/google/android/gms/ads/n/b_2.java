// Stand-in for the ad SDK's reward item: carries nothing.
package com.google.android.gms.ads.n;

public interface b_2 {
}
