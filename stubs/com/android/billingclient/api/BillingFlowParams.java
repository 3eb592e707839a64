// Stand-in for Play Billing, a billing service that is not rebuilt here: it connects, holds no
// purchases and no products, and answers unpaid. Only a test's own call may make a purchase.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The list is dropped and build checks nothing; Play Billing keeps it and rejects an empty
         * one.
         */
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static class ProductDetailsParams {
        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            public Builder setProductDetails(ProductDetails productDetails) {
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                return this;
            }

            public ProductDetailsParams build() {
                // Builds without product details, whereas Play Billing's builder throws when they
                // are missing.
                return new ProductDetailsParams();
            }
        }
    }
}
