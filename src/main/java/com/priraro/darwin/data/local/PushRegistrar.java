/*
 * Keeps a process-wide instance that records, in preferences, when this device last registered for
 * push.
 */
package com.priraro.darwin.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.priraro.darwin.MainApplication;

/**
 * Keeps this device's push registration. It is renewed whenever the messaging service gets a new
 * token.
 */
public class PushRegistrar {

    /**
     * Created lazily under the class lock on first getInstance.
     */
    private static PushRegistrar instance;

    private final SharedPreferences prefs;

    private PushRegistrar(Context context) {
        prefs = context.getSharedPreferences("push_registrar", Context.MODE_PRIVATE);
    }

    public static synchronized PushRegistrar getInstance() {
        if (instance == null) {
            instance = new PushRegistrar(MainApplication.getAppContext());
        }
        return instance;
    }

    public void register() {
        // Stores the current time in milliseconds since the epoch; each call overwrites the
        // previous value.
        prefs.edit().putLong("registered_at", System.currentTimeMillis()).apply();
    }
}
