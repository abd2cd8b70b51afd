/*
 * Gives a random installation id, created on first use and kept in preferences so later calls
 * return the same value.
 */
package com.priraro.darwin.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.priraro.darwin.MainApplication;

import java.util.UUID;

/**
 * This installation's id, made once and kept.
 */
public class DeviceInfo {

    /**
     * Synchronized, so two first calls cannot each create and store a different id.
     */
    public static synchronized String getId() {
        SharedPreferences prefs = MainApplication.getAppContext().getSharedPreferences("device_info", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply updates memory at once, so the next call sees the id even before it is written
            // to disk.
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
