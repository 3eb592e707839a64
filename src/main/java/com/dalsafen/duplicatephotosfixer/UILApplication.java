package com.dalsafen.duplicatephotosfixer;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The application: keeps its instance for the static preference helpers and the event logger.
 */
public class UILApplication extends Application {

    public static UILApplication mInstance;
    public Logger logger;

    public static UILApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        logger = new Logger(this);
    }

    /**
     * Hands named events to FirebaseAnalytics, as BillingHandler does.
     */
    public static class Logger {
        private final Context context;

        Logger(Context context) {
            this.context = context;
        }

        public void logEvent(String event) {
            FirebaseAnalytics.getInstance(context).logEvent(event, new Bundle());
        }
    }
}
