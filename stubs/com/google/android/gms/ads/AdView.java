// Stand-in for the ad SDK's banner view: an empty frame that never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Loads nothing.
    public void loadAd(AdRequest request) {
    }
}
