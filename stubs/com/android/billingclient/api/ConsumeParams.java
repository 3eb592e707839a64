// Stand-in for Play Billing, a billing service that is not rebuilt here: it connects, holds no
// purchases and no products, and answers unpaid. Only a test's own call may make a purchase.
package com.android.billingclient.api;

public class ConsumeParams {
    final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            // The token is not checked, so build succeeds with none set; Play Billing's builder
            // throws when the purchase token is missing.
            return new ConsumeParams(purchaseToken);
        }
    }
}
