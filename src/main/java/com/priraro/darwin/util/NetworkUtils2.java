package com.priraro.darwin.util;

import android.content.Context;

/**
 * Whether a network connection is up.
 */
public class NetworkUtils2 {

    public static boolean isNetworkAvailable(Context context) {
        return !ConnectionStatus.isOffline();
    }
}
