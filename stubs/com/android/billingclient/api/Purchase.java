// Stand-in for Google Play Billing's Purchase: made only by a test's own call.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    final String packageName;
    final String productId;
    final String productType;
    private final String orderId;
    private final String token;
    private final int state;
    /**
     * Purchase time is the moment this object was built, unlike the real class, which reads
     * purchaseTime from the purchase JSON it was given.
     */
    private final long time = System.currentTimeMillis();

    /** productType is "inapp" or "subs"; state 1 = purchased, 2 = pending, 0 = unspecified. */
    public Purchase(String packageName, String productId, String productType, String orderId, String token, int state) {
        this.packageName = packageName;
        this.productId = productId;
        this.productType = productType;
        this.orderId = orderId;
        this.token = token;
        this.state = state;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return state;
    }

    public String getPurchaseToken() {
        return token;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return time;
    }

    public String getOriginalJson() {
        try {
            return new JSONObject().put("orderId", orderId).put("packageName", packageName)
                    .put("productId", productId).put("purchaseTime", time)
                    .put("purchaseToken", token).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + getOriginalJson();
    }
}
