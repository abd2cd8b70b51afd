/*
 * isEnabled always reports true. trackInteraction tells the Chartbeat Tracker that the user
 * interacted, and the class keeps no state.
 */
package com.priraro.darwin.analytics;

import com.chartbeat.androidsdk.Tracker;

/**
 * The Chartbeat reading session.
 */
public class AnalyticsSession {

    public static boolean isEnabled() {
        return true;
    }

    public void trackInteraction() {
        Tracker.userInteracted();
    }
}
