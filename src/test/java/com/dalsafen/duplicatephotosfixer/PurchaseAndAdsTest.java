/*
 * Robolectric tests of the upgrade screen, BillingHandler's purchase callback and the ad
 * fallbacks. Purchases are fed straight into BillingHandler.onPurchasesUpdated. The tests then
 * read PrefernceUtil's token and isPremium flag and the ad views on the screens. Much of this work
 * is posted to the main looper, so each check follows idle().
 */
package com.dalsafen.duplicatephotosfixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.dalsafen.duplicatephotosfixer.util.BillingHandler;
import com.dalsafen.duplicatephotosfixer.util.PrefernceUtil;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAndAdsTest {

    private static void idle() {
        // Runs everything queued on the main looper, including callbacks that the billing and ad
        // code posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Purchase purchase(String product, String token) throws Exception {
        // The JSON holds only product id, token, purchaseState 0 and acknowledged true; the
        // signature is empty.
        return new Purchase("{\"productId\":\"" + product + "\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":0,\"acknowledged\":true}", "");
    }

    private UpgradePremium openUpgrade() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.upgrade).performClick();
        // The idle() after setup lets the screen's posted work finish before a test inspects it.
        UpgradePremium upgrade = Robolectric.buildActivity(UpgradePremium.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return upgrade;
    }

    /** A yearly subscription as the store would describe it; the stand-in store has none. */
    private static ProductDetails yearly(String price) {
        // Each lambda implements a one-method interface, so the pricing phase simply returns the
        // given price.
        ProductDetails.PricingPhase phase = () -> price;
        ProductDetails.PricingPhases phases = () -> List.of(phase);
        ProductDetails.SubscriptionOfferDetails offer = new ProductDetails.SubscriptionOfferDetails() {
            public String getOfferToken() {
                return "offer";
            }

            public ProductDetails.PricingPhases getPricingPhases() {
                return phases;
            }
        };
        return new ProductDetails() {
            public String getProductId() {
                return BillingHandler.YEARLY_SUBS;
            }

            public String getProductType() {
                return BillingClient.ProductType.SUBS;
            }

            public List<ProductDetails.SubscriptionOfferDetails> getSubscriptionOfferDetails() {
                return List.of(offer);
            }
        };
    }

    @Test
    public void upgradeShowsThePriceAndItsButtonLaunchesBillingWhichStaysUnpaid() {
        // getPrice() returns the handler's own list, so the product added here is the one
        // UpgradePremium reads and shows.
        List<ProductDetails> products = BillingHandler.getInstance(RuntimeEnvironment.getApplication()).getPrice();
        products.add(yearly("$9.99"));
        try {
            UpgradePremium upgrade = openUpgrade();
            assertEquals("$9.99", ((TextView) upgrade.findViewById(R.id.price)).getText().toString());
            upgrade.findViewById(R.id.upgrade).performClick();
            idle();
            // The click is detected through the FirebaseAnalytics log line whose message starts
            // with the event name plus the yearly product id.
            assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                    .anyMatch(log -> log.msg.startsWith("Upgrade_Btn_Clicked_" + BillingHandler.YEARLY_SUBS)));
            // No purchase comes back, so isPremium() still reads true, the token stays empty and
            // the screen stays open.
            assertTrue(PrefernceUtil.isPremium());
            assertEquals("", PrefernceUtil.getPurchaseToken());
            assertFalse(upgrade.isFinishing());
        } finally {
            // The handler comes from getInstance, so the added product is removed even when an
            // assert fails, which keeps it out of later tests.
            products.clear();
        }
    }

    @Test
    public void purchaseStoresItsTokenAndRemovesAds() throws Exception {
        UpgradePremium upgrade = openUpgrade();
        // The billing callback is called directly with an OK result and one lifetime purchase.
        BillingHandler.getInstance(upgrade).onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
                List.of(purchase("dpf_pro_lifetime", "token-1")));
        idle();
        assertEquals("token-1", PrefernceUtil.getPurchaseToken());
        // After a lifetime purchase the token is stored and isPremium() reads false; the screen
        // shows its thanks and closes.
        assertFalse(PrefernceUtil.isPremium());
        assertEquals(upgrade.getString(R.string.purchase_thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(upgrade.isFinishing());

        // A new MainActivity then adds no banner: the bottom slot is empty and gone, and so is
        // llAds.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        FrameLayout banner = main.findViewById(R.id.banner_bottom);
        assertEquals(0, banner.getChildCount());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llAds).getVisibility());
    }

    @Test
    public void expiredYearlySubscriptionIsConsumed() throws Exception {
        UpgradePremium upgrade = openUpgrade();
        // A yearly purchase through the same callback leaves no stored token, and isPremium()
        // stays true.
        BillingHandler.getInstance(upgrade).onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
                List.of(purchase(BillingHandler.YEARLY_SUBS, "token-2")));
        idle();
        assertEquals("", PrefernceUtil.getPurchaseToken());
        assertTrue(PrefernceUtil.isPremium());
    }

    @Test
    public void failedBannerIsHiddenOrReplacedByThePromotion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout banner = main.findViewById(R.id.banner_bottom);
        // The banner slot starts with an AdView; once the looper runs, the slot and llAds end up
        // gone.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llAds).getVisibility());

        FrameLayout slot = new FrameLayout(main);
        // A fresh slot passed to manageAd instead ends up visible, with a single child that is not
        // an AdView.
        Constant.manageAd(main, slot);
        idle();
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(1, slot.getChildCount());
        assertFalse(slot.getChildAt(0) instanceof AdView);
    }

    @Test
    public void failedNativeAndInterstitialAdsFallBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TemplateView template = new TemplateView(main, null);
        LinearLayout noAds = new LinearLayout(main);
        Constant.dialogNativeAdDisplay(main, template, noAds);
        boolean[] ran = {false};
        // The callback has not run when show_Add returns; it runs only once the looper idles.
        Constant.show_Add(main, () -> ran[0] = true);
        assertFalse(ran[0]);
        idle();
        // After idling, the native template and its no-ads view are both gone.
        assertEquals(View.GONE, template.getVisibility());
        assertEquals(View.GONE, noAds.getVisibility());
        assertTrue(ran[0]);
    }
}
