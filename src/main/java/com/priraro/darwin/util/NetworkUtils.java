/*
 * Static helpers: connectivity read from ConnectionStatus, the coarse-location permission check,
 * and the country list for the location picker.
 */
package com.priraro.darwin.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Network state, location permission and the country list of the location picker.
 */
public class NetworkUtils {

    public static boolean isOffline(Context context) {
        // Both connectivity checks read ConnectionStatus; the context argument is not consulted.
        return ConnectionStatus.isOffline();
    }

    /**
     * Whether a network connection is up.
     */
    public static boolean isNetworkAvailable(Context context) {
        return !ConnectionStatus.isOffline();
    }

    public static boolean hasLocationPermission(Context context) {
        // Context.checkSelfPermission exists from API 23 on.
        return context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Every country's English name with its ISO code, by name.
     */
    public static Map<String, String> getCountries() {
        // A TreeMap keeps the countries sorted by English name; if two codes share a name, the
        // later one wins.
        Map<String, String> countries = new TreeMap<>();
        for (String code : Locale.getISOCountries()) {
            // A locale with an empty language and only a country code gives that country's name in
            // English.
            countries.put(new Locale("", code).getDisplayCountry(Locale.ENGLISH), code);
        }
        return countries;
    }
}
