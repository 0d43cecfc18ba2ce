/*
 * Carries a purchase's token, order id and matched ProductItem to verification; the product may be
 * null.
 */
package app.billing;

public class PurchaseInfo {
    public String token;
    public String orderId;
    public ProductItem product;

    public PurchaseInfo(String purchaseToken, String purchaseOrderId, ProductItem productItem) {
        token = purchaseToken;
        orderId = purchaseOrderId;
        product = productItem;
    }
}
