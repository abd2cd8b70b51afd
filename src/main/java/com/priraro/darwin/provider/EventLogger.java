/*
 * A single shared instance forwards an event name to AppsFlyer's in-app event tracking, with the
 * application context and no event values.
 */
package com.priraro.darwin.provider;

import com.priraro.darwin.MainApplication;
import com.appsflyer.AppsFlyerLib;

/**
 * In-app events for AppsFlyer.
 */
public class EventLogger {

    private static final EventLogger INSTANCE = new EventLogger();

    public static EventLogger getInstance() {
        return INSTANCE;
    }

    public void logEvent(String event) {
        AppsFlyerLib.getInstance().trackEvent(MainApplication.getAppContext(), event, null);
    }
}
