/*
 * Classifies the device's active network as Wi-Fi, cellular or offline using ConnectivityManager
 * and the application context. getConnectionType reports offline unless a connected network maps
 * to one of the two known groups, and isOffline is built directly on it.
 */
package com.priraro.darwin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.priraro.darwin.MainApplication;

/**
 * Reports the type of the device's active network connection.
 */
public class ConnectionStatus {

    /**
     * Each constant carries a lowercase label in the name field, separate from the enum's own
     * name() result.
     */
    public enum ConnectionType {
        OFFLINE("offline"),
        CELLULAR("cellular"),
        WIFI("wifi");

        public final String name;

        ConnectionType(String name) {
            this.name = name;
        }
    }

    /**
     * Reads the global airplane-mode setting, taking 0 (off) when it is absent; any nonzero value
     * counts as on.
     */
    static boolean isAirplaneModeOn(Context context) {
      return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Returns OFFLINE when there is no active network, when it is not connected, or when its type
     * is neither Wi-Fi nor cellular, for example Ethernet.
     */
    public static ConnectionType getConnectionType() {
        final ConnectivityManager connManager = (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (isWifi(activeNetwork.getType())) {
                return ConnectionType.WIFI;
            } else if (isCellular(activeNetwork.getType())) {
                return ConnectionType.CELLULAR;
            } else {
                return ConnectionType.OFFLINE;
            }
        }

        return ConnectionType.OFFLINE;
    }

    /**
     * Bluetooth is counted as Wi-Fi here, and since this check runs first, Bluetooth never reaches
     * the cellular check.
     */
    private static boolean isWifi(int networkType) {
        return networkType == ConnectivityManager.TYPE_WIFI || networkType == ConnectivityManager.TYPE_BLUETOOTH;
    }

    private static boolean isCellular(int networkType) {
        return networkType == ConnectivityManager.TYPE_MOBILE || networkType == ConnectivityManager.TYPE_BLUETOOTH
                || networkType == ConnectivityManager.TYPE_MOBILE_DUN || networkType == ConnectivityManager.TYPE_MOBILE_HIPRI
                || networkType == ConnectivityManager.TYPE_MOBILE_MMS || networkType == ConnectivityManager.TYPE_MOBILE_SUPL;
    }

    public static boolean isOffline() {
        return getConnectionType() == ConnectionType.OFFLINE;
    }
}
