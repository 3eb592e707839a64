// Stand-in for Play Billing, a billing service that is not rebuilt here: it connects, holds no
// purchases and no products, and answers unpaid. Only a test's own call may make a purchase.
package com.android.billingclient.api;

import java.util.List;

/** The store has no products here, so none is ever made. */
public abstract class ProductDetails {
    public abstract String getProductId();

    public abstract String getProductType();

    public abstract List<SubscriptionOfferDetails> getSubscriptionOfferDetails();

    public interface SubscriptionOfferDetails {
        String getOfferToken();

        PricingPhases getPricingPhases();
    }

    public interface PricingPhases {
        List<PricingPhase> getPricingPhaseList();
    }

    public interface PricingPhase {
        String getFormattedPrice();
    }
}
