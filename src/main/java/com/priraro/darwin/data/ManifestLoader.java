package com.priraro.darwin.data;

import android.content.Context;

import com.priraro.darwin.content.store.ManifestStore;
import com.priraro.darwin.model.IssueManifest;

/**
 * Loads the stored manifest; null when none is stored or it cannot be read.
 */
public class ManifestLoader {

    public static IssueManifest load(Context context) {
        try {
            return ManifestStore.getInstance().load();
        } catch (Exception e) {
            return null;
        }
    }
}
