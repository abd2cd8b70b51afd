/*
 * Asks Google Play services, through its light availability API, whether it can run on this
 * device, and clears its availability error notifications. Both methods are static and keep no
 * state, so they can be called in any order.
 */
package com.priraro.darwin.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * Checks for Google Play services, which Smart Lock needs.
 */
public final class PlayServicesUtils {

    private PlayServicesUtils() { }

    public static boolean isAvailable(Context context) {
        // Any status other than SUCCESS, such as missing, out of date or disabled, counts as
        // unavailable.
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /** Clears any "update Play services" notification once the services are usable. */
    public static void init(Activity activity) {
        GoogleApiAvailabilityLight.getInstance().cancelAvailabilityErrorNotifications(activity);
    }
}
