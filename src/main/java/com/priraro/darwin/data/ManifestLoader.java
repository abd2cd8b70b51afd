/*
 * Returns the stored issue manifest through ConfigRefresher; an unreadable or missing manifest
 * both give null.
 */
package com.priraro.darwin.data;

import android.content.Context;

import com.priraro.darwin.content.store.ConfigRefresher;
import com.priraro.darwin.model.IssueManifest;

/**
 * Loads the stored manifest; null when none is stored or it cannot be read.
 */
public class ManifestLoader {

    public static IssueManifest load(Context context) {
        try {
            return ConfigRefresher.getInstance().load();
        } catch (Exception e) {
            return null;
        }
    }
}
