// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no ad server exists,
// so every load fails through the caller's callback, posted to the main thread as the SDK does.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public class AdManagerAdRequest extends AdRequest {
    public static class Builder {
        /**
         * Builds an empty request; the SDK's builder also takes targeting and keywords.
         */
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
