/*
 * Remembers, in preferences, the key of the alternate message last shown, so a message can be
 * shown once.
 */
package com.priraro.darwin.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.priraro.darwin.MainApplication;

/**
 * The key of the alternate message last shown, so each one is shown once.
 */
public class AlternateMessageStore {


    private final SharedPreferences prefs;

    private AlternateMessageStore(Context context) {
        prefs = context.getSharedPreferences("alternate_message", Context.MODE_PRIVATE);
    }

    public static AlternateMessageStore getInstance() {
        return new AlternateMessageStore(MainApplication.getAppContext());
    }

    public String getLastKey() {
        // The default is returned until setLastKey has been called.
        return prefs.getString("last_key", "");
    }

    /**
     * Overwrites the previous key; only the latest key is kept.
     */
    public void setLastKey(String key) {
        prefs.edit().putString("last_key", key).apply();
    }
}
