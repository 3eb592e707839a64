/*
 * Wraps Google Play Billing for one yearly subscription product. A lazily created singleton builds
 * the client, connects on a background thread, then checks owned purchases and requests product
 * details. Purchase lists, from the store's update callback or from queries, all pass through
 * updatePurchaseDetail. It writes the "purchased" preference flag and the Session token,
 * acknowledges or consumes the purchase, and reports to the callback. queryPurchase builds the
 * billing flow parameters but leaves launching to the callback. getInstance must run first because
 * the constructor reads the static context, and events that arrive before setListener are dropped.
 */
package com.dalsafen.duplicatephotosfixer.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalsafen.duplicatephotosfixer.Session;
import com.dalsafen.duplicatephotosfixer.UILApplication;

import java.util.ArrayList;
import java.util.List;

public class BillingHandler implements PurchasesUpdatedListener {

    /**
     * Static and overwritten on every getInstance call, so the client is built from the context
     * passed first, while Session and analytics calls use the context passed most recently.
     */
    private static Context context;
    /**
     * May be null; every use checks for null first, so prices or purchases that arrive before
     * setListener are not delivered.
     */
    BillingHandlerCallBack billingHandlerCallBack;
    private static BillingHandler instance;
    BillingClient mBillingClient;
    /**
     * Filled only by addAll after successful detail queries and never cleared here, so getPrice
     * returns everything received so far.
     */
    List<ProductDetails> skuDetailsList = new ArrayList<ProductDetails>();
    private String price = "";
    public final static String YEARLY_SUBS = "dpf_pro_premiumversion";
    /**
     * Drives the detail-query chain: each entry is queried once and then marked as received, and
     * getSku walks the list in order.
     */
    List<Sku> sku_list = new ArrayList<Sku>();


    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        }
    };

    /**
     * Builds the billing client, registers the yearly subscription sku and starts the connection.
     */
    private BillingHandler() {
        try {
            // setListener(this) routes every purchase result from the store to onPurchasesUpdated
            // below.
            mBillingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
            // The only entry, so the detail chain queries this one product and then stops.
            sku_list.add(new Sku(YEARLY_SUBS, BillingClient.ProductType.SUBS, false));
            // Connecting from the constructor means the first getInstance call starts billing
            // setup.
            startConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the given context and returns the single BillingHandler, creating it on first use.
     */
    public static BillingHandler getInstance(Context context) {
        // Runs even when the instance already exists, replacing the stored context.
        BillingHandler.context = context;
        if (instance == null)
            instance = new BillingHandler();
        return instance;
    }

    /**
     * Returns the product details received so far.
     */
    public List<ProductDetails> getPrice() {
        return skuDetailsList;
    }

    /**
     * Sets the callback that receives prices, launch requests and completed purchases.
     */
    public void setListener(BillingHandlerCallBack billingHandlerCallBack) {
        this.billingHandlerCallBack = billingHandlerCallBack;
    }

    /**
     * Connects the billing client on a new thread; once setup succeeds, current purchases are
     * checked and product details are requested.
     */
    public void startConnection() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mBillingClient.startConnection(new BillingClientStateListener() {
                    /**
                     * On an OK response, checks in-app purchases, then subscriptions if no prime user
                     * data came yet, and requests product details.
                     */

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // In-app purchases are checked first, but the query is asynchronous,
                            // so the flag read on the next line may not yet reflect its results.
                            updatePurchaseDetail(getCurrentPurchase(true));
                            if (!PrefernceUtil.isDataComingForPrimeUser) {
                                updatePurchaseDetail(getCurrentPurchase(false));
                            }
                            // false makes the chain walk all skus without going on to a purchase.
                            getSkuDetails(false, null);
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // No reconnect is attempted here; another startConnection call is needed
                        // after a disconnect.
                        Log.e("onBillingDisconnected", "onBillingServiceDisconnected  called  ");
                    }
                });
            }
        }).start();
    }

    /**
     * On an OK response with purchases, updates the purchase state and logs an analytics event.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancelled or failed results and a null list are ignored, so the stored purchase state
        // stays unchanged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            updatePurchaseDetail(purchases);
            try {
                Bundle params = new Bundle();
                params.putString("on_purchase_done", "");
                FirebaseAnalytics.getInstance(context).logEvent("on_purchase_done", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queries product details for the next sku whose details were not received yet.
     */
    public void getSkuDetails(boolean fromPurchase, @Nullable ProductDetails productDetails) {

        // Null once every sku has details, which ends the recursion started at the bottom of the
        // callback.
        Sku sku = getSku();
        if (sku == null) return;

        List<QueryProductDetailsParams.Product> productList = List.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku.SkuId)
                        .setProductType(sku.SkuType)
                        .build());
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        mBillingClient.queryProductDetailsAsync(
                params, (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Not-OK responses skip this whole block: the sku stays unmarked, nothing
                        // is reported, and the chain stops.
                        instance.skuDetailsList.addAll(skuDetailsList);
                        if (skuDetailsList.size() > 0) {
                            Log.e("skuDetailsList_1", "skuDetailsList " + skuDetailsList);
                            if (billingHandlerCallBack != null) {
                                billingHandlerCallBack.onPriceReceived(skuDetailsList);
                            }
                        }

                        // Marking before recursing is what stops the next getSkuDetails call from
                        // querying the same sku again; with one sku, that call gets null from
                        // getSku and returns.
                        sku.isDetailsReceived = true;

                        if (!fromPurchase) getSkuDetails(fromPurchase, null);
                        // Passes checkPurchase as true, so queryPurchase cannot send another
                        // details request and loop.
                        if (fromPurchase) queryPurchase(true, productDetails);
                    }
                });
    }

    /**
     * Logs the upgrade click and hands the billing flow parameters to launchCallBack.
     * Without product details, details are requested first unless this call already came from that request.
     */
    public void queryPurchase(boolean checkPurchase, ProductDetails productDetails) {
        try {
            Bundle params = new Bundle();
            params.putString("Upgrade_Btn_Clicked_query_Purchase_sku", productDetails.getProductId());
            FirebaseAnalytics.getInstance(context).logEvent("Upgrade_Btn_Clicked_" + productDetails.getProductId(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = null;

        // With no details on a first attempt, details are requested with fromPurchase true, which
        // calls back into this method with checkPurchase true.
        if (productDetails == null && !checkPurchase) {
            getSkuDetails(true, productDetails);
            return;
        }
        if (productDetails == null) return;

        // "inapp" is the string value of BillingClient.ProductType.INAPP; one-time products take
        // no offer token.
        if (productDetails.getProductType().equals("inapp")) {
            productDetailsParamsList =
                    List.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build()
                    );
        } else {
            // Subscriptions need an offer token, and the first offer the store lists is always the
            // one used.
            productDetailsParamsList =
                    List.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                    .build()
                    );
        }
        BillingFlowParams billingFlowParams = BillingFlowParams
                .newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        if (billingHandlerCallBack != null) {
            // The callback receives the client and parameters, because launching the billing flow
            // needs an Activity.
            billingHandlerCallBack.launchCallBack(mBillingClient, billingFlowParams);
        }
    }

    /**
     * Queries in-app or subscription purchases; the returned list is filled asynchronously.
     */
    public List<Purchase> getCurrentPurchase(boolean isInap) {

        // Still empty when the method returns; the listener fills it later, when the query
        // completes.
        List<Purchase> queryPurchases = new ArrayList<>();
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(isInap ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        queryPurchases.addAll(purchases);
                        // Each purchase overwrites the same flag, so the last one in the list
                        // wins: for [acknowledged purchase, pending purchase] the flag ends at 0
                        // and the token is cleared.
                        for (int i = 0; i < queryPurchases.size(); i++) {
                            if (queryPurchases.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED && queryPurchases.get(i).isAcknowledged()) {
                                // Setting this static flag is what makes onBillingSetupFinished
                                // skip the subscription query.
                                PrefernceUtil.isDataComingForPrimeUser = true;
                                PrefernceUtil.getSharedPrefrences(UILApplication.mInstance).edit().putInt("purchased", 1).apply();
                                new Session(context).setPurchaseToken(queryPurchases.get(i).getPurchaseToken());
                                handlePurchase(queryPurchases.get(i));
                            } else {
                                PrefernceUtil.getSharedPrefrences(UILApplication.mInstance).edit().putInt("purchased", 0).apply();
                                new Session(context).setPurchaseToken("");
                            }
                        }
                        queryPurchases.addAll(purchases);
                    }
                }
        );
        // Runs right away, before the query listener has added anything to the list.
        updatePurchaseDetail(queryPurchases);
        return queryPurchases;
    }

    /**
     * Stores the purchase state for each purchase; an expired yearly subscription is consumed.
     */
    public void updatePurchaseDetail(List<Purchase> purchases) {
        if (purchases == null) return;


        for (Purchase purchase : purchases) {
            Log.e("onPurchasesUpdated ", "isAcknowledged  = " + purchase.getPurchaseState() + " isAcknowledged " + purchase.isAcknowledged());
            Log.e("onPurchasesUpdated ", "getPurchaseToken" + purchase);
            // A yearly subscription that PrefernceUtil reports as expired has its flag and token
            // cleared and is consumed; any other purchase sets the flag to 1, stores its token and
            // is acknowledged.
            if ((purchase.getProducts().contains(YEARLY_SUBS) && PrefernceUtil.isExpired())) {
                PrefernceUtil.getSharedPrefrences(UILApplication.mInstance).edit().putInt("purchased", 0).apply();
                new Session(context).setPurchaseToken("");
                consumeRequest ( purchase.getPurchaseToken ( ) );
            } else {
                PrefernceUtil.getSharedPrefrences(UILApplication.mInstance).edit().putInt("purchased", 1).apply();
                new Session(context).setPurchaseToken(purchase.getPurchaseToken());
                handlePurchase(purchase);

            }
        }
        // Only the first purchase's JSON is reported, even when the list holds several.
        if (purchases.size() > 0) {
            if (billingHandlerCallBack != null) {
                billingHandlerCallBack.purchaseDone(purchases.get(0).getOriginalJson());
            }
        }
    }

    /**
     * The response code is not checked: the token is cleared and the flag set to 0 whatever the
     * consume result.
     */
    public void consumeRequest(String purchaseToken){
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Log.e("consumeAsync", "consumeAsync called " + purchaseToken);
                new Session(context).setPurchaseToken("");
                PrefernceUtil.getSharedPrefrences(UILApplication.mInstance)
                        .edit().putInt("purchased", 0).apply();
            }
        });
    }

    /**
     * Acknowledges a purchased item that is not acknowledged yet.
     */
    void handlePurchase(Purchase purchase) {
        // Only purchased, not yet acknowledged items are acknowledged; Play refunds purchases left
        // unacknowledged for a few days.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // Pending purchases are left as they are.
        }
    }

    /**
     * Returns the first sku whose details were not received yet, or null.
     */
    Sku getSku() {
        // List order decides which sku is queried next.
        for (Sku sku : sku_list) {
            if (!sku.isDetailsReceived) return sku;
        }

        return null;
    }

    /**
     * onPriceReceived fires for each successful, non-empty details result; launchCallBack fires
     * from queryPurchase; purchaseDone fires from updatePurchaseDetail.
     */
    public interface BillingHandlerCallBack {
        void onPriceReceived(List<ProductDetails> details);

        void launchCallBack(BillingClient billingClient, BillingFlowParams billingFlowParams);

        void purchaseDone(String purchaseString);
    }
}
