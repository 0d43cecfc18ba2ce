/*
 * Holds one shop product read from server JSON and then enriched with store details. The "id",
 * "name" and "isSub" keys are each optional; a missing key leaves its field null or false.
 */
package app.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductItem {
    public String productId;
    public String productName;
    public boolean subscription;
    public ProductDetails productDetails;
    public String formattedPrice;

    public ProductItem(JSONObject json) throws JSONException {
        if (json.has("id")) {
            productId = json.getString("id");
        }
        if (json.has("name")) {
            productName = json.getString("name");
        }
        if (json.has("isSub")) {
            subscription = json.getBoolean("isSub");
        }
    }

    /**
     * For "subs", the price comes from the first pricing phase of the first offer; if that offer
     * starts with an introductory phase, that phase's price is shown. Any other type uses the
     * one-time offer price, and a missing offer throws.
     */
    public void applyDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
        if (productDetails.getProductType().equals("subs")) {
            List offerDetailsList = productDetails.getSubscriptionOfferDetails();
            Objects.requireNonNull(offerDetailsList);
            ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails = (ProductDetails.SubscriptionOfferDetails) offerDetailsList.get(0);

            ProductDetails.PricingPhase offerDetail = subscriptionOfferDetails.getPricingPhases().getPricingPhaseList().get(0);

            String value = offerDetail.getFormattedPrice();
            Objects.requireNonNull(value);
            formattedPrice = value;
        } else {
            ProductDetails.OneTimePurchaseOfferDetails oneTimeOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
            Objects.requireNonNull(oneTimeOfferDetails);

            formattedPrice = oneTimeOfferDetails.getFormattedPrice();
        }
    }
}
