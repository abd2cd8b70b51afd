/*
 * Stores the current issue bundle as one serialized file and keeps its images under
 * content/images, one folder per issue date string. A "tracked" flag in preferences belongs to the
 * bundle. Every instance points at the same files and preferences, so a new instance from
 * getInstance sees whatever any other wrote. cleanUp loads the stored bundle and removes every
 * image folder whose name differs from that bundle's date string, so images must be saved through
 * getImageDir with that same string.
 */
package com.priraro.darwin.content.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.priraro.darwin.MainApplication;
import com.priraro.darwin.model.ContentBundle;

import java.io.File;
import java.io.IOException;

/**
 * The stored issue bundle, its image files (one folder per issue), and whether its loading has
 * been tracked.
 */
public class BundleStore {


    /**
     * Both the bundle file and the image root sit under filesDir/content, beside the manifest and
     * message files of the other stores.
     */
    private final FileStore<ContentBundle> store;
    private final File imageRoot;
    private final SharedPreferences prefs;

    private BundleStore(Context context) {
        File root = new File(context.getFilesDir(), "content");
        store = new FileStore<>(new File(root, "bundle.ser"));
        imageRoot = new File(root, "images");
        prefs = context.getSharedPreferences("bundle_store", Context.MODE_PRIVATE);
    }

    /**
     * Builds a fresh instance each time; no state is held in it beyond paths and the shared
     * preferences.
     */
    public static BundleStore getInstance() {
        return new BundleStore(MainApplication.getAppContext());
    }

    public void save(ContentBundle bundle) {
        store.save(bundle);
    }

    public ContentBundle load() throws IOException, ClassNotFoundException {
        return store.load();
    }

    /**
     * Only the file's presence is checked; a file that fails to deserialize still counts as not
     * empty.
     */
    public boolean isEmpty() {
        return !store.exists();
    }

    public void clear() {
        store.clear();
    }

    /**
     * The folder for the images of the issue with the given date.
     */
    public File getImageDir(String issueDate) {
        File dir = new File(imageRoot, issueDate);
        // Creating the folder here means any caller asking for a path also gets the folder made,
        // even before any image is written.
        dir.mkdirs();
        return dir;
    }

    /**
     * Deletes the images of every issue but the stored one.
     */
    public void cleanUp() throws IOException, ClassNotFoundException {
        // A read failure propagates to the caller before anything is deleted.
        ContentBundle bundle = load();
        File[] dirs = imageRoot.listFiles();
        // With no stored bundle nothing is removed, so images survive until a bundle is saved
        // again.
        if (bundle == null || dirs == null) {
            return;
        }
        for (File dir : dirs) {
            // For a stored date string "2021-03-04", only the folder named exactly that is kept;
            // every other folder goes.
            if (!dir.getName().equals(bundle.getIssueDateString())) {
                // Only files directly inside the folder are removed; File.delete on the folder at
                // the end succeeds only once it is empty.
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                dir.delete();
            }
        }
    }

    public boolean isTracked() {
        return prefs.getBoolean("tracked", false);
    }

    public void markTracked() {
        prefs.edit().putBoolean("tracked", true).apply();
    }

    public void clearTracked() {
        prefs.edit().putBoolean("tracked", false).apply();
    }
}
