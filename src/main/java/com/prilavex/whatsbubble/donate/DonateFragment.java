/*
 * Donate screen that starts the purchase of one in-app item. A click asks the billing service held
 * by MainActivity for a buy intent and launches it when the store answers with response 0. Any
 * exception or other answer shows the refusal text instead. The store's result comes back to
 * onActivityResult, where RESULT_OK is confirmed with queryPurchases before thanking the user.
 */
package com.prilavex.whatsbubble.donate;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavex.whatsbubble.R;
import com.prilavex.whatsbubble.activity.MainActivity;
import com.prilavex.whatsbubble.settings.BaseFragment;
import com.prilavex.whatsbubble.widget.CustomButton;
import com.prilavex.whatsbubble.widget.CustomTextview;

/**
 * Donate screen: buys the app's in-app item through the billing service that MainActivity has
 * bound. A completed purchase is read back with MainActivity.queryPurchases, which stores it.
 */
public class DonateFragment extends BaseFragment {
    /**
     * Request code that ties the store's result to this fragment's onActivityResult.
     */
    private static final int REQUEST_PURCHASE = 1001;
    private CustomButton donateButton;
    private CustomTextview statusText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_donate, container, false);
    }

    @Override
    public void setupViews(View view) {
        ((MainActivity) getActivity()).setActionBarTitle(R.string.menu_donate, true);
        statusText = findView(R.id.donate_fragment_tv_status, view);
        donateButton = findView(R.id.donate_fragment_btn_donate, view);
        donateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == donateButton && canClick()) {
            try {
                // Arguments are billing API version 3, this app's package, the item id from
                // resources, item type "inapp" and an empty developer payload.
                Bundle buyIntent = ((MainActivity) getActivity()).getBillingService().b(3, getActivity().getPackageName(),
                        getString(R.string.donate_sku), "inapp", "");
                PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
                // Both checks are needed: a nonzero code means the store refused, and a missing
                // intent leaves nothing to launch.
                if (buyIntent.getInt("RESPONSE_CODE") == 0 && pendingIntent != null) {
                    // Started through the fragment, so the result returns here with
                    // REQUEST_PURCHASE; the empty fill-in Intent and zero flags leave the sender
                    // unchanged.
                    startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_PURCHASE, new Intent(), 0, 0, 0, null);
                    // Returning skips the refusal text; the outcome is shown later in
                    // onActivityResult.
                    return;
                }
            } catch (Exception e) {
                // Any exception from the service lookup, the binder call or reading the Bundle
                // ends here and falls through to the refusal text.
                e.printStackTrace();
            }
            statusText.setText(R.string.donate_refused);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PURCHASE) {
            // Short-circuits, so queryPurchases runs only on RESULT_OK; a cancelled purchase shows
            // the refusal text without querying.
            boolean purchased = resultCode == Activity.RESULT_OK && ((MainActivity) getActivity()).queryPurchases();
            statusText.setText(purchased ? R.string.donate_thanks : R.string.donate_refused);
        }
    }
}
