/*
 * Lazily creates one Analytics from the application context and hands the same instance to every
 * caller.
 */
package com.priraro.darwin.core;

import com.priraro.darwin.MainApplication;
import com.priraro.darwin.analytics.Analytics;

/**
 * The app's one Analytics.
 */
public class AnalyticsFactory {

    private static Analytics instance;

    /**
     * Class-level synchronization keeps two first calls from each building an instance.
     */
    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics(MainApplication.getAppContext());
        }
        return instance;
    }
}
