// Stand-in for the ad SDK's rewarded-video ad listener.
package com.google.android.gms.ads.n;

public interface d {

    void a(b_2 rewardItem);

    void b(int i);

    void v();

    void y();

    void m0();

    void A();

    void x();

    void z();
}
