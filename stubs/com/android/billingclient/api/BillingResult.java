// Stand-in for Play Billing, a billing service that is not rebuilt here: it connects, holds no
// purchases and no products, and answers unpaid. Only a test's own call may make a purchase.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
