// Stand-in for the Chartbeat SDK's Tracker: records the set-up, views and interactions.
package com.chartbeat.androidsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Tracker {

    public static boolean DEBUG_MODE;
    public static final List<String> events = new ArrayList<>();

    public static synchronized void setupTracker(String accountId, String domain, Context context) {
        events.add("setup " + accountId + " " + domain);
    }

    public static synchronized void trackView(Context context, String viewId, String viewTitle) {
        events.add("view " + viewId + " " + viewTitle);
    }

    public static synchronized void userInteracted() {
        events.add("interaction");
    }
}
