/*
 * Base for these fragments: onViewCreated forwards the inflated view to the abstract setupViews,
 * so subclasses bind widgets after onCreateView returns. The class is also the click listener,
 * with an empty default onClick and a one-second debounce in canClick.
 */
package com.prilavex.whatsbubble.settings;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;

import com.prilavex.whatsbubble.util.UiHelper;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private long lastClickTime = 0;

    public <T extends View> T findView(int resourceId, View view) {
        return view.findViewById(resourceId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    public abstract void setupViews(View view);

    @Override
    public void onClick(View view) {

    }

    // Hides the keyboard and ignores clicks arriving within one second of the previous one
    public boolean canClick() {
        UiHelper.getInstance().hideKeyboard(getActivity());

        long interval = 1000;
        // Example: a click 500 ms after the last accepted one returns false, and lastClickTime is
        // not updated.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < interval) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }
}
