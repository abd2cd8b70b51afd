/*
 * A wrapper around the "config_prefs" SharedPreferences file. getInstance builds a new wrapper on
 * the application context each time, but Android shares one preferences object per file name, so
 * every wrapper sees the same values. All writes use apply, which updates memory at once and
 * writes to disk in the background.
 */
package com.priraro.darwin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.priraro.darwin.MainApplication;

import java.util.Map;

/**
 * The config values push registration reads: content region, ad region and push token.
 */
public class ConfigPrefs {

    private final SharedPreferences prefs;

    private ConfigPrefs(Context context) {
        prefs = context.getSharedPreferences("config_prefs", Context.MODE_PRIVATE);
    }

    public static ConfigPrefs getInstance() {
        return new ConfigPrefs(MainApplication.getAppContext());
    }

    public void update(Map<String, String> preferences) {
        // One editor and one apply for the whole map, so its entries are committed together.
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : preferences.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public void setContentRegion(String region) {
        prefs.edit().putString("content_region", region).apply();
    }

    public void setPushToken(String token) {
        prefs.edit().putString("push_token", token).apply();
    }
}
