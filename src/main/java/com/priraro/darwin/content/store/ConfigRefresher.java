/*
 * Keeps the last issue manifest as a serialized file next to the bundle and keeps the feed's
 * Last-Modified header in preferences. The two are tied: getLastModified hands the header back
 * only while the manifest file exists, and clear drops both. A caller that saves a manifest is
 * expected to store its header through setLastModified, so the next request can be conditional.
 */
package com.priraro.darwin.content.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.priraro.darwin.MainApplication;
import com.priraro.darwin.model.IssueManifest;

import java.io.File;
import java.io.IOException;

/**
 * The stored issue manifest and the feed's Last-Modified value it was sent with. Without a
 * manifest no If-Modified-Since is sent, so a cleared manifest is fetched whole again.
 */
public class ConfigRefresher {


    private final FileStore<IssueManifest> store;
    private final SharedPreferences prefs;

    private ConfigRefresher(Context context) {
        // Same content folder as the bundle store, so both files share FileStore's single lock.
        store = new FileStore<>(new File(new File(context.getFilesDir(), "content"), "manifest.ser"));
        prefs = context.getSharedPreferences("feed_refresh", Context.MODE_PRIVATE);
    }

    public static ConfigRefresher getInstance() {
        return new ConfigRefresher(MainApplication.getAppContext());
    }

    public void save(IssueManifest manifest) {
        store.save(manifest);
    }

    public IssueManifest load() throws IOException, ClassNotFoundException {
        return store.load();
    }

    public boolean exists() {
        return store.exists();
    }

    public void clear() {
        store.clear();
        // Dropping the header together with the file keeps a stale value from coming back if a
        // manifest is later saved without a new header.
        refresh();
    }

    public String getLastModified() {
        // Returns null when the manifest file is gone even if a header is still stored, so no
        // conditional request is made with nothing to fall back on.
        return exists() ? prefs.getString("last_modified", null) : null;
    }

    /**
     * Written with apply, so memory has the new value at once and the disk write follows in the
     * background.
     */
    public void setLastModified(String lastModified) {
        prefs.edit().putString("last_modified", lastModified).apply();
    }

    /**
     * Forgets the Last-Modified value, so the next manifest request is answered in full.
     */
    public void refresh() {
        prefs.edit().remove("last_modified").apply();
    }
}
