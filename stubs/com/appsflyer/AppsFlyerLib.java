// Stand-in for the AppsFlyer 4.x SDK: records events, deep-link reports and uninstall tokens.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public final List<String> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> values) {
        events.add(eventName + (values == null ? "" : " " + values));
    }

    public synchronized void sendDeepLinkData(Activity activity) {
        events.add("deeplink " + activity.getIntent().getData());
    }

    public synchronized void updateServerUninstallToken(Context context, String token) {
        events.add("uninstall_token " + token);
    }
}
