/*
 * Sends one fixed screen view to the Chartbeat tracker, always with the same view id and title.
 */
package com.priraro.darwin.data.local;

import com.priraro.darwin.MainApplication;
import com.chartbeat.androidsdk.Tracker;

/**
 * Chartbeat view of the digital-editions offer, its only screen.
 */
public class PageTracker {

    private static final PageTracker INSTANCE = new PageTracker();

    public static PageTracker getInstance() {
        return INSTANCE;
    }

    public void trackScreen() {
        // Uses the application context, so it can be called without an activity.
        Tracker.trackView(MainApplication.getAppContext(), "digital-editions-cta", "Digital editions");
    }
}
