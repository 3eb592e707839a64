// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no ad server exists,
// so every load fails through the caller's callback, posted to the main thread as the SDK does.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
