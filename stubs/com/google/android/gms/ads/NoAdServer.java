// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no ad server exists,
// so every load fails through the caller's callback, posted to the main thread as the SDK does.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Posts the failure every load ends in: there is no ad server to answer. */
public final class NoAdServer {
    public static final int ERROR_CODE_NO_FILL = 3;

    private NoAdServer() {
    }

    public static void fail(java.util.function.Consumer<LoadAdError> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(new LoadAdError(ERROR_CODE_NO_FILL, "No ad server")));
    }
}
