// Stand-in for Google Play Billing's BillingClient: not served here; answers unpaid unless a test sets a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static Purchase testPurchase;
    private PurchasesUpdatedListener listener;

    /** For tests: the purchase the user owns and the next flow for its product yields; null clears. */
    public static void setTestPurchase(Purchase p) {
        testPurchase = p;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener l) {
            listener = l;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            BillingClient c = new BillingClient();
            c.listener = listener;
            return c;
        }
    }

    // Like the real client, answers come later on the main thread.
    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static BillingResult ok() {
        return new BillingResult(0, "");
    }

    public void startConnection(BillingClientStateListener l) {
        later(() -> l.onBillingSetupFinished(ok()));
    }

    /**
     * Every requested id gets details here, even one Play does not know; the real client leaves
     * unknown products out of the list.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            list.add(new ProductDetails(p.productId, p.productType));
        }
        later(() -> l.onProductDetailsResponse(ok(), list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        Purchase p = testPurchase;
        List<Purchase> list = p != null && p.productType.equals(params.productType)
                ? Collections.singletonList(p) : Collections.<Purchase>emptyList();
        later(() -> l.onQueryPurchasesResponse(ok(), list));
    }

    /**
     * No purchase screen here: only the first product counts, and it is paid if it matches the
     * test purchase; otherwise the listener gets code 1, user canceled.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase p = testPurchase;
        String id = params.list.get(0).details.getProductId();
        boolean paid = p != null && p.productId.equals(id);
        PurchasesUpdatedListener l = listener;
        if (l != null) {
            later(() -> l.onPurchasesUpdated(paid ? ok() : new BillingResult(1, "User canceled"),
                    paid ? Collections.singletonList(p) : null));
        }
        return ok();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        later(() -> l.onAcknowledgePurchaseResponse(ok()));
    }

    // Only one-time products can be consumed; a subscription stays owned.
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        Purchase p = testPurchase;
        boolean owned = p != null && p.productType.equals("inapp") && p.getPurchaseToken().equals(params.token);
        if (owned) {
            testPurchase = null;
        }
        later(() -> l.onConsumeResponse(owned ? ok() : new BillingResult(8, "Item not owned"), params.token));
    }
}
