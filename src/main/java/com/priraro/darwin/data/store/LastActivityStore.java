/*
 * Keeps one timestamp of the app's last activity in preferences, in whatever unit callers pass to
 * save.
 */
package com.priraro.darwin.data.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the app was last active, in Clock seconds; 0 when never.
 */
public class LastActivityStore {

    private final SharedPreferences prefs;

    public LastActivityStore(Context context) {
        prefs = context.getSharedPreferences("last_activity", Context.MODE_PRIVATE);
    }

    public void save(long timestamp) {
        prefs.edit().putLong("timestamp", timestamp).apply();
    }

    public Long getTimestamp() {
        // Boxed but never null: an absent value comes back as 0.
        return prefs.getLong("timestamp", 0L);
    }
}
