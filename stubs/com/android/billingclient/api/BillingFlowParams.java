// Stand-in for Google Play Billing's BillingFlowParams: the products a purchase flow is for.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    final List<ProductDetailsParams> list;

    BillingFlowParams(List<ProductDetailsParams> list) {
        this.list = list;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<ProductDetailsParams> list;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> l) {
            list = l;
            return this;
        }

        /**
         * Unlike the real builder, which rejects a missing or empty product list, build() here
         * checks nothing.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(list);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails details;
        final String offerToken;

        ProductDetailsParams(ProductDetails details, String offerToken) {
            this.details = details;
            this.offerToken = offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails details;
            private String offerToken;

            public Builder setProductDetails(ProductDetails d) {
                details = d;
                return this;
            }

            public Builder setOfferToken(String token) {
                offerToken = token;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(details, offerToken);
            }
        }
    }
}
