/*
 * Forwards to the AnalyticsFactory instance's trackScreen; a null name falls back to the
 * activity's simple class name, for example AboutActivity.
 */
package com.priraro.darwin.analytics;

import android.app.Activity;

import com.priraro.darwin.core.AnalyticsFactory;

/**
 * Screen views; without a name the activity's class names the screen.
 */
public class ScreenAnalytics {

    public static void trackScreen(Activity activity, String name) {
        AnalyticsFactory.getInstance().trackScreen(name != null ? name : activity.getClass().getSimpleName());
    }
}
