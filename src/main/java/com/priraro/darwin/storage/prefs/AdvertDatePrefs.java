/*
 * Reads and writes one long under the key timestamp in the private advert_date preferences file.
 * Each getInstance call builds a new wrapper over the application context, and writes go through
 * apply, so they reach disk asynchronously.
 */
package com.priraro.darwin.storage.prefs;

import android.content.Context;

import com.priraro.darwin.MainApplication;

/**
 * The date, in epoch milliseconds, whose adverts an offline-ready build shows; 0 until chosen.
 */
public class AdvertDatePrefs {

    private final android.content.SharedPreferences prefs;

    private AdvertDatePrefs(Context context) {
        prefs = context.getSharedPreferences("advert_date", Context.MODE_PRIVATE);
    }

    public static AdvertDatePrefs getInstance() {
        return new AdvertDatePrefs(MainApplication.getAppContext());
    }

    public long getTimestamp() {
        return prefs.getLong("timestamp", 0L);
    }

    public void setTimestamp(long timestamp) {
        prefs.edit().putLong("timestamp", timestamp).apply();
    }
}
