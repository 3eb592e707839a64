// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no ad server exists,
// so every load fails through the caller's callback, posted to the main thread as the SDK does.
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size in dp; an anchored adaptive banner is the given width and about a sixth as high. */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, width / 6)));
    }
}
