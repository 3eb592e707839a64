/*
 * Holds app-wide constants and mutable static flags, plus static helpers for service and network
 * checks, email validation, Play Store links and ads. Every ad path is gated by
 * PrefernceUtil.isPremium(). When it returns true, manageAd fills a banner container,
 * Load_IntestialAdd and show_Add share the static mInterstitialAd, and the three native-ad methods
 * bind a loaded ad into a TemplateView. When it returns false, the views are hidden and nothing is
 * loaded. Ad results arrive through asynchronous callbacks that only change view visibility and
 * the shared fields, so callers learn the outcome only from the containers' final state.
 */
package com.dalsafen.duplicatephotosfixer;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.dalsafen.duplicatephotosfixer.util.PrefernceUtil;
import com.dalsafen.systweakapppromotionlib.DalsafenBottomAd;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Constant {

    public static final boolean IsDebug = false;

    public static String WCAR_PACKAGE_NAME = "com.dalsafen.wachatrecovery";

    /**
     * These mutable static flags are plain fields with no synchronization. Any class can read or
     * reset them, and their values last only as long as the process.
     */
    public static boolean is_payment_done = false;
    public static final int StorageAccessCode = 104;
    public static final String WriteStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * READ_MEDIA_IMAGES exists from Android API level 33, where reading images uses it in place of
     * the broad storage permission.
     */
    public static final String ReadImagesPermission_33 = Manifest.permission.READ_MEDIA_IMAGES;
    public static final int MAX_DEL_COUNT = -1;
    public static boolean offline_delete = false;
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes, stored as a long.
     */
    public static final long SIZE_CHK_THUMB = 2 * 1024 * 1024; // 2 MB
    public static boolean delete_perform_gallery = false;
    public static boolean delete_detailed_activity = false;
    public static boolean select_folder = false;
    public static boolean from_home = true;
    public static boolean delete_successfull = false;
    public static String LastLogdate = "";

    public static void IscurrentlogfilePresent() {


    }

    public static final String WSDL_TARGET_NAMESPACE = "http://vendor.example/";
    /**
     * The action is the namespace followed directly by the operation name, so it ends in
     * UploadFeedback.
     */
    public static final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + "UploadFeedback";
    public static final String OPERATION_NAME = "UploadFeedback";
    public static final String FEEDBACK_URL = "http://updateservice1.vendor.example/miscserviceDPR/MiscService.asmx";
    public static final String FilenameFeedback = "DPRforAndroid-Feedback";

    /**
     * Walks every running service the ActivityManager reports and returns true on the first one
     * whose component class name equals serviceClassName exactly. The name must be fully qualified
     * to match, and returns false when none match.
     */
    public static boolean isMyServiceRunning(final Context ctx, final String serviceClassName) {
        final ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static final boolean isEmailValid(final String mail) {
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        // Initialize reg ex for email, case-insensitive.
        final Pattern inputStr = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        final Matcher matcher = inputStr.matcher(mail);
        // An empty string returns false here before the pattern result is used; the pattern would
        // reject it anyway.
        if (mail.length() == 0 || !matcher.matches()) {
            return false;

        } else {
            return true;
        }
    }

    /**
     * Uses the active network only; no active network gives null and returns false, and a network
     * still connecting counts as on.
     */
    public static final boolean isInternetOn(final Context mNetCon) {
        final ConnectivityManager cm = (ConnectivityManager) mNetCon.getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.isConnectedOrConnecting();
        } else {
            return false;
        }
    }

    /**
     * Shared interstitial cache: Load_IntestialAdd sets it on a successful load and sets it to
     * null on a failed load, and show_Add reads it.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * Request from the most recent Load_IntestialAdd call; each load replaces it.
     */
    public static AdRequest adRequest;


    /**
     * Builds an adaptive banner inside bannerAd when isPremium() returns true and keeps the
     * container hidden otherwise. The container becomes visible only from the listener, either
     * when the banner loads or when the bottom-ad fallback yields a view.
     */
    public static void manageAd(Activity context, final FrameLayout bannerAd) {
        Log.e("ad_show", String.valueOf(PrefernceUtil.isPremium()));
        if (PrefernceUtil.isPremium()) {
            final AdView mAdView = new AdView(context);
            mAdView.setAdUnitId(context.getString(R.string.banner_id));
            bannerAd.addView(mAdView);
            AdSize adSize = getAdSize(context);
            mAdView.setAdSize(adSize);
            // Clearing and re-adding leaves the new AdView as the container's only child, whatever
            // the container held before this call.
            bannerAd.removeAllViews();
            bannerAd.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("ad_show", "ad onAdLoaded ");
                    // Visibility is switched on only after a banner has actually loaded.
                    bannerAd.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError i) {
                    super.onAdFailedToLoad(i);

                    Log.e("ad_show", "ad onAdFailedToLoad " + i.getCode());
                    bannerAd.setVisibility(View.GONE);

                    // On failure, the container is emptied and filled with a DalsafenBottomAd view
                    // built with the bottom-ad campaign string. A null view or any exception while
                    // building it leaves the container GONE.
                    try {
                        bannerAd.removeAllViews();
                        DalsafenBottomAd helper = new DalsafenBottomAd(context, Constant.Campaigning_ForDalsafenBottomADS);
                        View DalsafenAdView = helper.GetAdView();

                        if (DalsafenAdView != null) {

                            bannerAd.addView(DalsafenAdView);
                            bannerAd.setVisibility(View.VISIBLE);
                        } else
                            bannerAd.setVisibility(View.GONE);
                    } catch (Exception cx) {
                        bannerAd.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.e("ad_show", "ad onAdClosed ");

                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    Log.e("ad_show", "ad onAdClicked ");

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Log.e("ad_show", "ad onAdOpened ");

                }
            });


        } else {

            // With isPremium() false, no AdView is created and the container just stays hidden.
            bannerAd.setVisibility(View.GONE);
            if (bannerAd != null) {
                bannerAd.setVisibility(View.GONE);
            }

        }
    }


    public static void initialiseAdd(Context c) {

    }

    /**
     * When isPremium() returns true, shows the cached interstitial if one exists and then starts a
     * new load. The shown ad stays in mInterstitialAd until that load's callback replaces it or
     * sets it to null. runnable goes to the load and runs only if that load fails.
     */
    public static void show_Add(Activity c, Runnable runnable) {

        if (PrefernceUtil.isPremium()){

            if (mInterstitialAd != null) {
                mInterstitialAd.show(c);
            }
            Load_IntestialAdd(c, runnable);

        }
    }

    /**
     * Converts the display width from pixels to density-independent pixels for the adaptive
     * banner. For example, 1080 px at density 2.75 gives 392.7, which the int cast truncates to
     * 392.
     */
    public static AdSize getAdSize(Activity mContext) {
        Display display = mContext.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    /**
     * Loads one interstitial into the shared mInterstitialAd when isPremium() returns true, and
     * does nothing otherwise. The result arrives later in the callback, so the ad is not ready
     * when this method returns.
     */
    public static void Load_IntestialAdd(Context c, Runnable runnable) {

        if (PrefernceUtil.isPremium()){
            adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(c, c.getString(R.string.ad_interstitial_unit_id), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // A successful load replaces the cache; the attached full-screen callbacks
                    // only call through to the default behaviour.
                    mInterstitialAd = interstitialAd;
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();

                        }
                    });
                    Log.i("ContentValues", "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Handle the error
                    Log.i("ContentValues", loadAdError.getMessage());

                    // runnable runs only on this failure path; a successful load never runs it, so
                    // a caller that needs it must not rely on success.
                    if (runnable != null) {
                        runnable.run();
                    }
                    mInterstitialAd = null;

                }
            });


        }
    }

    /**
     * Loads a native ad for the after-clean dialog and shows it in template together with
     * here_here_no_ads. Both views become visible only once an ad arrives, and a failed load hides
     * both.
     */
    public static void dialogNativeAdDisplay(Context context, TemplateView template, LinearLayout here_here_no_ads) {

        // On this branch, here_here_no_ads is used without a null check, while the callbacks below
        // accept a null value.
        if (!PrefernceUtil.isPremium()) {
            here_here_no_ads.setVisibility(View.GONE);
            template.setVisibility(View.GONE);
            return;
        }

        // Mobile Ads is initialized on every call, before the loader is built.
        MobileAds.initialize(context);

        AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.native_ad_after_clean))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        Log.d("NativeAdLoader", "Native ad loaded");

                        // Show the ad.
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().build();

                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                        // The template is styled with default NativeTemplateStyle and bound to the
                        // ad before it is made visible.
                        template.setVisibility(View.VISIBLE);
                        if (here_here_no_ads != null)
                            here_here_no_ads.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the failure by logging, altering the UI, and so on.
                        super.onAdFailedToLoad(adError);
                        template.setVisibility(View.GONE);
                        if (here_here_no_ads != null)
                            here_here_no_ads.setVisibility(View.GONE);
                        Log.d("NativeLoader", "Native ad failed to load" +
                                (adError));
                    }

                    @Override
                    public void onAdClicked() {
                        // Log the click event or other custom behavior.
                        super.onAdClicked();
                        Log.d("NativeLoader", "Ad clicked");
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Same flow as dialogNativeAdDisplay but with the exit-nag ad unit. Its failure and click
     * callbacks change visibility without logging.
     */
    public static void dialogNativeAdDisplayExitNag(Context context, TemplateView template, LinearLayout here_here_no_ads) {

        if (!PrefernceUtil.isPremium()) {
            here_here_no_ads.setVisibility(View.GONE);
            template.setVisibility(View.GONE);
            return;
        }
        MobileAds.initialize(context);

        AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.native_ad_exit_nag))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        Log.d("NativeAdLoader", "Native ad loaded");

                        // Show the ad.
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().build();

                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                        template.setVisibility(View.VISIBLE);
                        if (here_here_no_ads != null)
                            here_here_no_ads.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the failure by altering the UI.
                        super.onAdFailedToLoad(adError);
                        template.setVisibility(View.GONE);
                        if (here_here_no_ads != null)
                            here_here_no_ads.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads a native ad from the scanning ad unit when isPremium() returns true, and hides both
     * views otherwise.
     */
    public static void NativeAdDisplay(Context context, TemplateView template, LinearLayout here_here_no_ads) {
        if (!PrefernceUtil.isPremium()) {
            here_here_no_ads.setVisibility(View.GONE);
            template.setVisibility(View.GONE);
            return;
        }
        MobileAds.initialize(context);

        AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.scanning_native_ad_after_clean_new))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        Log.d("NativeAdLoader", "Native ad loaded");

                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().build();

                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                        // A loaded ad is bound and styled, but the template is set GONE and
                        // here_here_no_ads is left as it was.
                        template.setVisibility(View.GONE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the failure by logging, altering the UI, and so on.
                        super.onAdFailedToLoad(adError);
                        // A failed load hides the template and, when it is non-null,
                        // here_here_no_ads.
                        template.setVisibility(View.GONE);
                        if (here_here_no_ads != null)
                            here_here_no_ads.setVisibility(View.GONE);
                        Log.d("NativeLoader", "Native ad failed to load" +
                                (adError));
                    }

                    @Override
                    public void onAdClicked() {
                        // Log the click event or other custom behavior.
                        super.onAdClicked();

                        Log.d("NativeLoader", "Ad clicked");

                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Referrer suffix that openPlayStore appends after the package id.
     */
    public static final String Campaigning_ForDalsafenADS = "&referrer=utm_source%3Dandroid_dpf_ads%26utm_medium%3Dinside_android_app%26utm_term%3Dandroid_dpf%26utm_content%3Dandroid_dpf_data%26utm_campaign%3Dandroid_dpf_install_nag_ads%26anid%3Dadmob";
    public static final String UPGRADE_TRACKING_URL = "http://mtrack.vendor.example/Pushnotificationportal/track.aspx?product_id=18&utm_source=upgradenow&UFPid=20&utm_campaign=upgrade_now&utm_medium=dpftrial&utm_content=";
    public static final String UPGRADE_PACKAGE = "com.dalsafen.duplicatephotosfixer";//dpf - package name

    /**
     * Referrer string passed to DalsafenBottomAd in manageAd's failure fallback.
     */
    public static final String Campaigning_ForDalsafenBottomADS = "&referrer=utm_source%3Dandroid_PhotoRecovery_bottom_ads%26utm_medium%3Dinside_android_app%26utm_term%3DPhotoRecovery%26utm_content%3DPhotoRecovery_data%26utm_campaign%3Dandroid_PhotoRecovery_install_nag_bottom_ads%26anid%3Dadmob";

    /**
     * Opens play store with given packageName
     */

    public static void openPlayStore(final Context context, final String packageName) {
        // Builds a store details link from packageName followed by Campaigning_ForDalsafenADS, so
        // packageName must not already carry a query string of its own.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName +
                Campaigning_ForDalsafenADS));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // without it, startActivity throws.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns true when the package manager finds packageName and false when it throws
     * NameNotFoundException; the stack trace is printed in the false case.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
