// Stand-in for the ad SDK's native ad: never created, since no ad is ever filled.
package com.google.android.gms.ads.formats;

public abstract class j {

    public abstract CharSequence b();

    public abstract CharSequence c();

    public abstract CharSequence d();

    // Stand-in for the listener told when a native ad is loaded.
    public interface a_2 {
        void a(j nativeAd);
    }
}
