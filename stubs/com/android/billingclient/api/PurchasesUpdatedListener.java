// Stand-in for Google Play Billing's PurchasesUpdatedListener.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases is null when the flow did not end in a purchase. */
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
