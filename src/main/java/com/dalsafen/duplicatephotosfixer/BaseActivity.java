/*
 * Base for the app's activities. onCreate calls GlobalMethods.SETAPPLAnguage before inflating the
 * subclass's layout(), and each onResume runs manageAd to hide or build a bottom adaptive banner
 * in the banner_bottom and llAds views. It implements SetActionBar by wrapping the support action
 * bar for colours, small HTML titles, a custom header view and the home button, so those methods
 * need a theme that provides an action bar. It also offers helpers for status bar and action bar
 * heights, bulk visibility and enabling, and bold spans.
 */
package com.dalsafen.duplicatephotosfixer;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.dalsafen.duplicatephotosfixer.util.PrefernceUtil;

public abstract class BaseActivity extends AppCompatActivity implements SetActionBar {
    /**
     * Doubles as a set-up flag: once any lookup assigns it, later manageAd calls skip creating a
     * banner, so at most one AdView is added per activity instance.
     */
    View adRootView = null;
    LinearLayout llBottomAds;

    /**
     * Subclasses return the layout resource id passed to setContentView.
     */
    protected abstract int layout();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so whatever it changes is already in place when the layout
        // inflates.
        GlobalMethods.SETAPPLAnguage(this);
        try {
            // A failing inflate is only logged; the activity then has no content and later
            // findViewById calls return null.
            setContentView(layout());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the current isPremium() value is applied each time the screen
        // returns.
        manageAd();
    }

    void manageAd() {
        // When isPremium() returns false, both views are hidden and no ad is requested; the views
        // are looked up once and cached.
        if (!PrefernceUtil.isPremium()) {
            if (adRootView == null) {
                adRootView = findViewById(R.id.banner_bottom);
                llBottomAds = findViewById(R.id.llAds);
            }
            if (adRootView != null) {
                adRootView.setVisibility(View.GONE);
                // Assumes llAds exists whenever banner_bottom does, since only adRootView is
                // null-checked.
                llBottomAds.setVisibility(View.GONE);
            }
            return;
        }

        // Any earlier lookup, in either branch, leaves adRootView set, so this returns without
        // building a banner.
        if (adRootView != null) {
            return;
        } else {
            adRootView = findViewById(R.id.banner_bottom);
            llBottomAds = findViewById(R.id.llAds);
        }

        if (adRootView != null) {

            // banner_bottom must be a FrameLayout, or this cast throws ClassCastException.
            FrameLayout container = (FrameLayout) adRootView;

            AdView adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_id));
            container.addView(adView);

            // The size is set after the view is attached and before loadAd, since a banner needs a
            // size before it loads.
            adView.setAdSize(getAdSize());

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("ad", "ad onAdLoaded ");
                    // Loading is asynchronous, so the flag is checked again and the views are
                    // shown only if it still holds.
                    if (PrefernceUtil.isPremium()) {
                        container.setVisibility(View.VISIBLE);
                        llBottomAds.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    Log.e("ad", "ad onAdFailedToLoad " + loadAdError.getCode());
                    // A failed load hides both the container and llAds so no empty strip is left
                    // on screen.
                    container.setVisibility(View.GONE);
                    llBottomAds.setVisibility(View.GONE);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.e("ad", "ad onAdClosed ");
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    Log.e("ad", "ad onAdClicked ");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Log.e("ad", "ad onAdOpened ");
                }
            });
        }
    }

    /**
     * Converts the pixel width to dp for the adaptive size; for example, 1080 px at density 2.625
     * gives 411.43, which truncates to 411 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void setactionbar(int color, boolean ishomebtnVisible) {
        // Flat coloured background with no shadow; the flag controls both showing and enabling the
        // up button.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(ishomebtnVisible);
        getSupportActionBar().setHomeButtonEnabled(ishomebtnVisible);
    }

    @Override
    public void changehomebtnimg(int imgid) {
        getSupportActionBar().setHomeAsUpIndicator(imgid);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On up, ResultScreenActivity sets Constant.delete_successfull and finishes; every
        // activity other than MainActivity and SliderMenu, including ResultScreenActivity, then
        // also goes through backPressed. The method returns true for every item, so all menu
        // selections count as consumed here.
        if (item.getItemId() == android.R.id.home) {
            try {
                System.out.println("Class name=======" + this.getClass().getName());
                if (this.getClass().getName().contains("ResultScreenActivity")) {
                    Constant.delete_successfull = true;
                    finish();
                }
                if (!(this instanceof MainActivity) && !(this instanceof SliderMenu)) {
                    this.backPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void settitle(String title, boolean hasfont, String color) {
        if (hasfont) {
            // The color string is dropped into the font attribute as-is, for example "#FFFFFF"
            // gives <font color=#FFFFFF>, and the title is inserted as markup, so any tags in it
            // are parsed.
            setTitle(Html.fromHtml("<font color=" + color + "> " + "<small>" + title + "</small>" + " </font>"));
        } else {
            setTitle(Html.fromHtml(" <small > " + title + "</small> "));
        }
    }

    @Override
    public void setsubtitle(String title, String color) {
        getSupportActionBar().setSubtitle(Html.fromHtml("<font color=" + color + "> " + "<small>" + title + "</small>" + " </font>"));
    }

    @Override
    public void setactionbar(Drawable drawable) {
        getSupportActionBar().setBackgroundDrawable(drawable);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void backPressed() {
        // Routes through onBackPressed so any subclass override of back handling applies.
        onBackPressed();
    }

    @Override
    public void enableViews(boolean enable, View... views) {
        for (View v : views) {
            v.setEnabled(enable);
        }
    }

    @Override
    public void enableClicks(Activity activity, View... views) {
        for (View v : views) {
            // The cast requires the activity to implement View.OnClickListener; otherwise the
            // first view throws ClassCastException.
            v.setOnClickListener((View.OnClickListener) activity);
        }
    }

    protected void setStatusBarColor(View statusBar, int color) {
        // A translucent status bar lets content draw beneath it; the placeholder view below is
        // then sized and coloured to fill that area.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int statusBarHeight = getStatusBarHeight();
        // the view acts as a placeholder for the status bar
        statusBar.getLayoutParams().height = statusBarHeight;
        statusBar.setBackgroundColor(color);
    }

    public int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // Returns 0 when the theme defines no actionBarSize; otherwise the dimension is converted
        // to pixels for the current display metrics.
        if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the framework's dimen by name; an id of 0 means it was not found, and the
        // height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    protected void setVisibility(int visibilty, View... views) {
        for (int i = 0; i < views.length; i++) {
            View v = views[i];
            // Null entries are skipped so callers can pass views that may be absent from the
            // layout.
            if (v != null)
                v.setVisibility(visibilty);
        }
    }

    public SpannableString createtextspanable_bold(String txt, int start, int end) {
        SpannableString str = new SpannableString(txt);
        // start is inclusive and end exclusive; for example, ("Hello world", 0, 5) bolds "Hello".
        str.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
        return str;
    }

    public float getdensity() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    public void setCustomHeader(String str_header, boolean is_back) {
        try {
            // Inflated with no parent, so the root's layout params are not applied here; they are
            // set after the view is attached below.
            View header_view = LayoutInflater.from(this).inflate(R.layout.custom_action_bar, null);

            getSupportActionBar().setCustomView(header_view);
            getSupportActionBar().setDisplayHomeAsUpEnabled(is_back);
            getSupportActionBar().setHomeButtonEnabled(is_back);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary_color)));
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            ((Toolbar) header_view.getParent()).setContentInsetsAbsolute(0, 0);
            View view = getSupportActionBar().getCustomView();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);
            TextView txtHeader = header_view.findViewById(R.id.header_txt);
            txtHeader.setText(str_header);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
