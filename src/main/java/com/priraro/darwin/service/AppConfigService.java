/*
 * Caches one AppConfig per instance. getConfig loads it lazily from the stored JSON, or builds a
 * default config when none is stored; refresh reloads it, and the save methods replace the cache
 * and write the JSON back. The feed URL is read from preferences on every call and never cached.
 */
package com.priraro.darwin.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.priraro.darwin.model.AppConfig;
import com.google.gson.Gson;

/**
 * Loads and saves the app config, kept as JSON in the "app_config" preferences. The base URLs of
 * the issue feed ("feed_url") and of the sign-in server ("server_url") are settings there too.
 */
public class AppConfigService {

    public static final String DEFAULT_FEED_URL = "https://live.espresso.priraro.com/api/v1";
    public static final String DEFAULT_SERVER_URL = "https://login.news.example";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private AppConfig config;

    public AppConfigService(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public AppConfig load() {
        String json = prefs.getString("config", null);
        config = json != null ? gson.fromJson(json, AppConfig.class) : new AppConfig.Builder().build();
        // The server URL always comes from the server_url setting, overriding whatever the stored
        // JSON held, so a changed setting takes effect on the next load.
        config.setServerUrl(prefs.getString("server_url", DEFAULT_SERVER_URL));
        return config;
    }

    public String getFeedUrl() {
        return prefs.getString("feed_url", DEFAULT_FEED_URL);
    }

    public void refresh() {
        load();
    }

    public AppConfig getConfig() {
        return config != null ? config : load();
    }

    public AppConfig getAppConfig() {
        return getConfig();
    }

    public void save(AppConfig config) {
        this.config = config;
        // Only the config JSON is written, not server_url, so a later load still takes the server
        // URL from its own setting.
        prefs.edit().putString("config", gson.toJson(config)).apply();
    }

    public void saveConfig(AppConfig config) {
        save(config);
    }

    public void saveAppConfig(AppConfig config) {
        save(config);
    }
}
