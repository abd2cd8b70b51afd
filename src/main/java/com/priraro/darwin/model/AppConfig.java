/*
 * Mutable settings record built by Builder or the constructor and changed later through setters.
 * Several getters and setters work on differently named fields, as the class comment describes.
 * getPreferences turns the two stored region strings into a request map, and getHttpClientConfig
 * hands the cache size to HttpClientFactory.Config. Builder supplies false flags, "auto" night
 * mode, a zero cache and a default price, and falls back to Normal font size.
 */
package com.priraro.darwin.model;

import com.priraro.darwin.data.HttpClientFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings holder. The Boolean constructor arguments are unboxed into primitive fields, except
 * subscribed and autoRenew, which stay boxed. Gson stores it by field name, so fields keep their
 * names where they hold other settings: autoRenew is notifications off, notificationsEnabled
 * auto-download off, darkMode the ad-endpoint debug switch, language the night mode ("on", "off"
 * or "auto") and landscapeEnabled whether smart lock was requested.
 */
public class AppConfig {

    /**
     * Sent as the "content_region" entry by getPreferences.
     */
    private String token;
    /**
     * Sent as the "ad_region" entry by getPreferences.
     */
    private String region;
    private Boolean autoRenew;
    private Boolean subscribed;
    private boolean notificationsEnabled;
    private boolean offlineReady;
    private boolean darkMode;
    private FontSize fontSize;
    private String language;
    /**
     * Passed unchanged to HttpClientFactory.Config; Builder's default is 0.
     */
    private int cacheSize;
    private boolean debugMode;
    private boolean landscapeEnabled;

    private String price;
    /**
     * Like subscriptionType and serverUrl, the constructor and Builder never set this, so it keeps
     * its Java default until its setter runs.
     */
    private boolean loggedIn;
    private String subscriptionType;
    /**
     * Stays null until setServerUrl is called.
     */
    private String serverUrl;

    public String getRegion() {
        return region;
    }

    public String getToken() {
        return token;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public String getNightMode() {
        return language;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getPrice() {
        return price;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public boolean isAutoDownloadOff() {
        return notificationsEnabled;
    }

    public boolean isNotificationsOff() {
        // Unboxes autoRenew, so a null passed to the constructor for it makes this throw
        // NullPointerException.
        return autoRenew;
    }

    public boolean isSubscribed() {
        // Unboxes subscribed, so a null from the constructor throws NullPointerException here and
        // in isOnboardingCompleted.
        return subscribed;
    }

    public boolean isOfflineReady() {
        return offlineReady;
    }

    public boolean isSmartLockRequested() {
        return landscapeEnabled;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAutoDownloadOff(boolean autoDownloadOff) {
        this.notificationsEnabled = autoDownloadOff;
    }

    public void setNotificationsOff(boolean notificationsOff) {
        this.autoRenew = notificationsOff;
    }

    public void setOfflineReady(boolean offlineReady) {
        this.offlineReady = offlineReady;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * No method sets subscribed back to false, so after this call isOnboardingCompleted stays true
     * for this object.
     */
    public void markSubscribed() {
        this.subscribed = true;
    }

    public void setNightMode(String nightMode) {
        this.language = nightMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Writes the same field as setSmartLockRequested, so the two setters overwrite each other.
     */
    public void setLandscapeEnabled(boolean landscapeEnabled) {
        this.landscapeEnabled = landscapeEnabled;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setAdEndpointDebug(boolean adEndpointDebug) {
        this.darkMode = adEndpointDebug;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public boolean isAdEndpointDebug() {
        return darkMode;
    }

    /**
     * The intro pager marks the config subscribed when it is completed (WelcomeExperienceFragment).
     */
    public boolean isOnboardingCompleted() {
        return isSubscribed();
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Read back as isSmartLockRequested (TableOfContentsActivity.promptSmartLock).
     */
    public void setSmartLockRequested(boolean requested) {
        this.landscapeEnabled = requested;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Base URL of the sign-in server; AppConfigService fills it from its "server_url" setting.
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Builds a fresh HashMap on each call, so callers may change it without touching this config.
     * The values are null when token or region is unset, which HashMap accepts.
     */
    public Map<String, String> getPreferences() {
        Map<String, String> prefs = new HashMap<>();
        prefs.put("content_region", token);
        prefs.put("ad_region", region);
        return prefs;
    }

    public HttpClientFactory.Config getHttpClientConfig() {
        // Builds a new Config on each call from cacheSize alone; no other setting reaches the HTTP
        // client through this method.
        return new HttpClientFactory.Config(cacheSize);
    }

    /**
     * Declaration order fixes both the ordinals and the order names() returns.
     */
    public enum FontSize {
        Small, Normal, Large;

        /**
         * Returns a new array of the constant names in declaration order: {"Small", "Normal",
         * "Large"}.
         */
        public static String[] names() {
            FontSize[] fontSizes = FontSize.values();
            String[] names = new String[fontSizes.length];
            for (int i = 0; i < fontSizes.length; i++) {
                names[i] = fontSizes[i].name();
            }
            return names;
        }
    }

    /**
     * Most flags are boxed so the with-methods accept Boolean. A null passed to withOfflineReady,
     * withNotificationsEnabled or withDarkMode throws NullPointerException in build, when the
     * constructor unboxes it. withLandscapeEnabled unboxes at once, so a null there throws
     * immediately.
     */
    public static class Builder {
        private String token;
        private String region;
        private FontSize fontSize;
        private Boolean subscribed = false;
        /**
         * Default night mode is "auto", one of the three values in the class comment.
         */
        private String language = "auto";
        private Boolean autoRenew = false;
        private Boolean darkMode = false;
        private Boolean offlineReady = false;
        private Boolean notificationsEnabled = false;
        private int cacheSize = 0;
        private boolean debugMode = false;
        private boolean landscapeEnabled;

        /**
         * Default price text, used unless withPrice replaces it.
         */
        private String price = "5.99\u00a3";

        public Builder withOfflineReady(Boolean offlineReady) {
            this.offlineReady = offlineReady;
            return this;
        }

        public Builder withSubscribed(Boolean subscribed) {
            this.subscribed = subscribed;
            return this;
        }

        public Builder withNotificationsEnabled(Boolean notificationsEnabled) {
            this.notificationsEnabled = notificationsEnabled;
            return this;
        }

        public Builder withAutoRenew(Boolean autoRenew) {
            this.autoRenew = autoRenew;
            return this;
        }

        public Builder withDarkMode(Boolean enabled) {
            this.darkMode = enabled;
            return this;
        }

        public Builder withRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder withToken(String token) {
            this.token = token;
            return this;
        }

        public Builder withFontSize(FontSize fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder withLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder withDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder withLandscapeEnabled(Boolean enabled) {
            this.landscapeEnabled = enabled;
            return this;
        }

        public Builder withPrice(String price) {
            this.price = price;
            return this;
        }

        public Builder withCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public AppConfig build() {
            // fontSize is the only value given a fallback here; token and region stay null if they
            // were never set.
            if (fontSize == null) {
                fontSize = FontSize.Normal;
            }
            // Arguments follow the constructor's parameter order, which differs from the field
            // order above, so keep them aligned when adding a setting.
            return new AppConfig(token,
                    region,
                    subscribed,
                    autoRenew,
                    offlineReady,
                    notificationsEnabled,
                    darkMode,
                    fontSize,
                    cacheSize,
                    landscapeEnabled,
                    language,
                    debugMode,
                    price);
        }
    }

    public AppConfig(String token,
                     String region,
                     Boolean subscribed,
                     Boolean autoRenew,
                     Boolean offlineReady,
                     Boolean notificationsEnabled,
                     Boolean darkMode,
                     FontSize fontSize,
                     int cacheSize,
                     boolean landscapeEnabled,
                     String language,
                     boolean debugMode,
                     String price) {
        this.token = token;
        this.region = region;
        this.subscribed = subscribed;
        this.autoRenew = autoRenew;
        this.offlineReady = offlineReady;
        this.notificationsEnabled = notificationsEnabled;
        this.darkMode = darkMode;
        this.fontSize = fontSize;
        this.cacheSize = cacheSize;
        this.landscapeEnabled = landscapeEnabled;
        this.language = language;
        this.debugMode = debugMode;
        this.price = price;
    }
}
