// Stand-in for the ad SDK's ad listener: every callback does nothing.
package com.google.android.gms.ads;

public abstract class a_2 {

    public void a() {
    }

    public void a(int i) {
    }

    public void d() {
    }
}
