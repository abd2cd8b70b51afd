/*
 * Wraps the private location preferences file to read and write a single string under
 * country_code, with a new wrapper made on every getInstance call.
 */
package com.priraro.darwin.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reader's country, an ISO code; empty until known.
 */
public class LocationPrefs {

    private final SharedPreferences prefs;

    private LocationPrefs(Context context) {
        // Goes through the application context, so the wrapper keeps no reference to an activity
        // that is passed in.
        prefs = context.getApplicationContext().getSharedPreferences("location", Context.MODE_PRIVATE);
    }

    public static LocationPrefs getInstance(Context context) {
        return new LocationPrefs(context);
    }

    public String getCountryCode() {
        return prefs.getString("country_code", "");
    }

    public void setCountryCode(String countryCode) {
        prefs.edit().putString("country_code", countryCode).apply();
    }
}
