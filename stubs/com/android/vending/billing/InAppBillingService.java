// Stand-in for the store's in-app billing service (the store app is not part of this project).
// It answers unpaid: no owned items unless a test gives one with addOwnedItem, and it refuses
// every purchase.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class InAppBillingService extends b.a.a.a.a_2.a_3 {
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private final ArrayList<String> ownedSkus = new ArrayList<>();
    private final ArrayList<String> purchaseData = new ArrayList<>();

    /**
     * For tests only: the store reports this item as owned from now on.
     */
    public void addOwnedItem(String sku, String purchaseJson) {
        ownedSkus.add(sku);
        purchaseData.add(purchaseJson);
    }

    @Override
    public Bundle a(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(ownedSkus));
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchaseData));
        return bundle;
    }

    @Override
    public Bundle b(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        return bundle;
    }
}
