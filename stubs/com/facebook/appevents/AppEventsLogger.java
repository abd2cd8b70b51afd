// Stand-in for Facebook's AppEventsLogger (facebook-core): it keeps the app id of the last activation and sends nothing.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    private static String applicationId;

    public static void activateApp(Application application) {
        activateApp(application, applicationId);
    }

    public static void activateApp(Application application, String appId) {
        applicationId = appId;
    }
}
