package com.dalsafen.duplicatephotosfixer;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.dalsafen.duplicatephotosfixer.util.BillingHandler;

import java.util.List;

/**
 * Offers the yearly subscription: shows its price once the store sends it, and hands the upgrade
 * click to BillingHandler.
 */
public class UpgradePremium extends BaseActivity implements BillingHandler.BillingHandlerCallBack {

    private BillingHandler billingHandler;
    private TextView priceTxt;

    @Override
    protected int layout() {
        return R.layout.upgrade_premium;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomHeader(getString(R.string.upgrade), true);
        priceTxt = findViewById(R.id.price);
        billingHandler = BillingHandler.getInstance(this);
        billingHandler.setListener(this);
        if (!billingHandler.getPrice().isEmpty()) {
            onPriceReceived(billingHandler.getPrice());
        }
        Button upgrade = findViewById(R.id.upgrade);
        upgrade.setOnClickListener(v -> {
            List<ProductDetails> details = billingHandler.getPrice();
            billingHandler.queryPurchase(false, details.isEmpty() ? null : details.get(0));
        });
    }

    @Override
    public void onPriceReceived(List<ProductDetails> details) {
        String price = details.get(0).getSubscriptionOfferDetails().get(0).getPricingPhases()
                .getPricingPhaseList().get(0).getFormattedPrice();
        runOnUiThread(() -> priceTxt.setText(price));
    }

    @Override
    public void launchCallBack(BillingClient billingClient, BillingFlowParams billingFlowParams) {
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    @Override
    public void purchaseDone(String purchaseString) {
        runOnUiThread(() -> {
            Toast.makeText(this, getString(R.string.purchase_thanks), Toast.LENGTH_LONG).show();
            finish();
        });
    }
}
