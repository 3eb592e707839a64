/*
 * Groups static UI helpers shared by screens: one blocking progress spinner, the rate-us and
 * minimum-selection dialogs, Play in-app review and store links, and banner and native ad loading.
 * The rate-us buttons and twoDateTime work together through PrefernceUtil. A button press stores
 * the current time as text, and twoDateTime later parses it back to count whole elapsed days.
 * Banners are set up in two calls: LoadBannerAds creates the AdView inside a container and starts
 * loading it. ShowBannerAds then attaches the listener that reloads the banner on close or puts in
 * a promotional view on failure.
 */
package com.dalsafen.duplicatephotosfixer.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.dalsafen.duplicatephotosfixer.Constant;
import com.dalsafen.duplicatephotosfixer.GlobalMethods;
import com.dalsafen.duplicatephotosfixer.R;
import com.dalsafen.duplicatephotosfixer.UpgradePremium;
import com.dalsafen.systweakapppromotionlib.DalsafenBottomAd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class utility {

    /**
     * Replaced on every loadNativeAd call, so it always refers to the most recent builder.
     */
    public static AdLoader.Builder builder;

    /**
     * Only the most recently shown spinner is tracked; hideProgress dismisses that one alone.
     */
    private static Dialog dialog;

    public static void showProgress(Activity activity) {

        ProgressBar progressBar = new ProgressBar(activity);

        progressBar.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));

        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.link_color), PorterDuff.Mode.SRC_IN);

        dialog = new Dialog(activity);
        // requestFeature must run before setContentView, because Android throws if a window
        // feature is requested after content is added.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(progressBar);
        // Not cancelable, so back presses and outside touches leave it up; only hideProgress
        // closes it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    public static void hideProgress(Activity activity) {

        // Calling this before any showProgress, or twice in a row, does nothing.
        if (dialog != null && dialog.isShowing()) {

            dialog.dismiss();

        }

    }

    public static void showRateUsPopup(Context context) {

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = layoutInflater.inflate(R.layout.rate_us, null);

            builder.setView(view);

            builder.setCancelable(false);

            AlertDialog alertDialog = builder.create();

            alertDialog.show();

            TextView txtRateUs = view.findViewById(R.id.txtRateUs);

            TextView txtRemindLater = view.findViewById(R.id.txtRemindLater);

            TextView txtNeverAskAgain = view.findViewById(R.id.txtNeverAskAgain);

            View mView = view.findViewById(R.id.view1);

            // The flag is false on the first showing and set to true just below, so the "never ask
            // again" option and its divider appear only from the second popup on.
            if (PrefernceUtil.getFirstTimeScan()) {

                txtNeverAskAgain.setVisibility(View.VISIBLE);

                mView.setVisibility(View.VISIBLE);

            }

            PrefernceUtil.setFirstTimeScan(true);

            txtRateUs.setOnClickListener(view1 -> {

                GlobalMethods.ratePlayStore(context, context.getPackageName());

                alertDialog.dismiss();

                // Rate and remind-later both record the time in currentDateTime's format, which
                // twoDateTime parses later; never-ask-again records no time.
                PrefernceUtil.setFirstCurrentDateTime(currentDateTime());

            });

            txtRemindLater.setOnClickListener(view12 -> {

                alertDialog.dismiss();

                PrefernceUtil.setFirstCurrentDateTime(currentDateTime());

            });

            txtNeverAskAgain.setOnClickListener(view13 -> {

                alertDialog.dismiss();

                PrefernceUtil.setNeverAskAgain(true);

            });

        } catch (Exception exception) {

            // Any failure while building or showing the popup is only printed, so the popup may
            // simply not appear.
            exception.printStackTrace();

        }

    }

    public static String currentDateTime() {

        // Day in two digits, month without padding and a 24-hour clock, in the default locale and
        // time zone; twoDateTime parses with this same pattern, so the two must stay identical.
        String date_format = "dd/M/yyyy HH:mm:ss";

        SimpleDateFormat currentDateTime = new SimpleDateFormat(date_format);

        Calendar calendar = Calendar.getInstance();

        return currentDateTime.format(calendar.getTime());

    }

    public static int twoDateTime() {

        String dateStart = "dd/M/yyyy HH:mm:ss";

        SimpleDateFormat simpleDateFormatStart = new SimpleDateFormat(dateStart);

        // Both dates start as the current time, so if parsing fails, for example when no time has
        // been stored yet and the value is "", the result is 0 days.
        Date utilitystartDate = new Date();

        Date utilityendDate = new Date();

        try {

            utilitystartDate = simpleDateFormatStart.parse(PrefernceUtil.getFirstCurrentDateTime());

            // Reparsing the formatted current time drops milliseconds, so both ends are measured
            // to whole seconds.
            utilityendDate = simpleDateFormatStart.parse(currentDateTime());

            printDifference(utilitystartDate, utilityendDate);

            Log.e("difference time", String.valueOf(printDifference(utilitystartDate, utilityendDate)));

        } catch (ParseException e) {

            e.printStackTrace();

        }

        // Whole days only, truncated: a stored time 36 hours back gives 1.
        return (int) printDifference(utilitystartDate, utilityendDate);

    }

    /**
     * Breaks the gap into days, hours, minutes and seconds by successive division and remainder,
     * prints them, and returns only the days. Example: 90,061,000 ms is 1 day (86,400,000) with
     * 3,661,000 left, giving 1 hour, 1 minute and 1 second. If the end comes before the start, the
     * values are negative or zero, because Java division truncates toward zero.
     */
    public static long printDifference(Date startDate, Date endDate) {

        // milliseconds

        long different = endDate.getTime() - startDate.getTime();

        System.out.println("utilitystartDate : " + startDate);

        System.out.println("utilityendDate : " + endDate);

        System.out.println("utilitydifferent : " + different);

        long secondsInMilli = 1000;

        long minutesInMilli = secondsInMilli * 60;

        long hoursInMilli = minutesInMilli * 60;

        long daysInMilli = hoursInMilli * 24;


        long elapsedDays = different / daysInMilli;

        different = different % daysInMilli;


        long elapsedHours = different / hoursInMilli;

        different = different % hoursInMilli;


        long elapsedMinutes = different / minutesInMilli;

        different = different % minutesInMilli;


        long elapsedSeconds = different / secondsInMilli;

        System.out.printf(

                "%d days, %d hours, %d minutes, %d seconds%n",

                elapsedDays,

                elapsedHours, elapsedMinutes, elapsedSeconds);

        return elapsedDays;

    }

    public static void loadNativeAd(Context context) {

        // The native ad unit id comes from string resources; both listener callbacks are empty, so
        // the load result is ignored here.
        builder = new AdLoader.Builder(context, context.getResources().getString(R.string.native_ad_after_clean));

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }

            @Override
            public void onAdLoaded() {

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    public static void askForReview(Activity activity) {

        ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        // requestReviewFlow is asynchronous; if it fails, nothing else happens.
        Task<ReviewInfo> task = reviewManager.requestReviewFlow();
        task.addOnCompleteListener(reviewTask -> {
            if (reviewTask.isSuccessful()) {
                Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewTask.getResult());
                flow.addOnFailureListener(e -> {
                    /*Task was Unsuccessful*/
                });

                flow.addOnCompleteListener(task1 -> {
                    // After the in-app review flow ends without error, the store listing page is
                    // opened as well.
                    if (flow.isSuccessful()){
                        openURL(activity, "http://play.google.com/store/apps/details?id=" + activity.getPackageName());
                    }
                });
            }
        });

    }

    public static final void openURL(Context context, String url) {

        // startActivity throws ActivityNotFoundException if no app can handle the URL, and that is
        // not caught here. No FLAG_ACTIVITY_NEW_TASK is added, so context is expected to be an
        // Activity.
        Intent browse = new Intent(Intent.ACTION_VIEW);
        browse.setData(Uri.parse(url));
        context.startActivity(browse);

    }

    public static void showDialogMiniumOneSelection(Activity context) {
        View dialogView = context.getLayoutInflater().inflate(R.layout.min_one_image_alert, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setView(dialogView);

        // Cannot be cancelled by back or outside taps, so the OK button is the only way to dismiss
        // it.
        alertDialog.setCancelable(false);

        alertDialog.show();

        TextView txtOk = dialogView.findViewById(R.id.txtOk);

        FrameLayout bannerBottom = dialogView.findViewById(R.id.bannerBottom);
        TemplateView template = dialogView.findViewById(R.id.template_small_ad);
        LinearLayout here_here_no_ads = dialogView.findViewById(R.id.here_here_no_ads);
        here_here_no_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the upgrade screen but leaves this dialog showing.
                context.startActivity(new Intent(context, UpgradePremium.class));
            }
        });

        txtOk.setOnClickListener(view -> alertDialog.dismiss());

    }

    /**
     * With a null adSize, an adaptive size is computed from the container's width. The container
     * is emptied first so it holds only this AdView. The returned view is meant to be passed to
     * ShowBannerAds to attach its listener.
     */
    public static AdView LoadBannerAds(final Activity context, final LinearLayout LadView, AdSize adSize) {
        final AdView adView = new AdView(context);
        if (adSize == null) {
            adView.setAdSize(getAdSize(context, LadView));
        } else {
            adView.setAdSize(adSize);
        }
        adView.setAdUnitId(context.getString(R.string.banner_id));
        LadView.removeAllViews();
        LadView.addView(adView);
        adView.loadAd(new AdRequest.Builder()
                .build());
        return adView;
    }

    public static AdView ShowBannerAds(final Activity context, final LinearLayout LadView, AdView adView) {
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // On close a new AdView is built and loaded into the same container; that new view
                // gets no listener unless ShowBannerAds is called on it too.
                LoadBannerAds(context, LadView, null);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                try {
                    LadView.removeAllViews();
                    // On a failed load the container shows the library's promotional view instead,
                    // and it is hidden when none is returned or building it throws.
                    View promView = new DalsafenBottomAd(context, Constant.Campaigning_ForDalsafenBottomADS).GetAdView();
                    if (promView != null) {
                        LadView.addView(promView);
                        LadView.setVisibility(View.VISIBLE);
                    } else {
                        LadView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    LadView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLoaded() {

            }
        });
        return adView;
    }

    private static AdSize getAdSize(Activity activity, LinearLayout adContainerView) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;

        // getWidth returns 0 until the container has been laid out.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Converts pixels to dp by dividing by density and truncating: a 1080 px container at
        // density 2.75 gives 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * uri is a package name; getPackageInfo throws NameNotFoundException when that package is not
     * installed, which becomes false.
     */
    public static boolean appInstalledOrNot(Context context, String uri) {

        PackageManager packageManager = context.getPackageManager();

        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    public static void openPlayStore(Context context, String packageName) {
        // The campaign string constant is appended directly after the package name in the listing
        // URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + Constant.Campaigning_ForDalsafenADS));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
