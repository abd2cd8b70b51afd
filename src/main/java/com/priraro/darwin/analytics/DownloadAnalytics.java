/*
 * Logs one download event per call, with the step text under the key step, through the app
 * context's FirebaseAnalytics.
 */
package com.priraro.darwin.analytics;

import android.os.Bundle;

import com.priraro.darwin.MainApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The steps of the issue download, logged as events.
 */
public class DownloadAnalytics {

    public static void track(String step) {
        Bundle params = new Bundle();
        params.putString("step", step);
        FirebaseAnalytics.getInstance(MainApplication.getAppContext()).logEvent("download", params);
    }
}
