/*
 * Gives the sign-in code its server and lookup URLs and the device id. The server URL comes from
 * AppConfigService, and the lookup URL from the "app_config" preferences with a fixed default.
 * Each getter reads its source again, so a changed setting shows up on the next call.
 */
package com.priraro.darwin.core.auth;

import android.content.Context;

import com.priraro.darwin.data.DeviceInfo;
import com.priraro.darwin.service.AppConfigService;

/**
 * Where the sign-in server and the user lookup service are (settings in the app config store,
 * defaulting to the production URLs) and which device asks.
 */
public class AuthContext {

    public static final String DEFAULT_LOOKUP_URL = "https://user-lookup-service.example";

    private final Context context;

    public AuthContext(Context context) {
        // Keeps only the application context, so holding an AuthContext does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public String getServerUrl() {
        // A new AppConfigService is built and queried on every call; nothing is cached.
        return new AppConfigService(context).getConfig().getServerUrl();
    }

    public String getLookupUrl() {
        // The default applies while no "lookup_url" entry exists in the "app_config" preferences.
        return context.getSharedPreferences("app_config", Context.MODE_PRIVATE)
                .getString("lookup_url", DEFAULT_LOOKUP_URL);
    }

    public String getDeviceId() {
        return DeviceInfo.getId();
    }
}
