/*
 * Persists one Serializable value per file. save writes to a ".tmp" file beside the target and
 * then renames it over the target, so load either finds the old file or the new one. save, load
 * and clear all take a lock shared by every FileStore in the process, so they run one at a time
 * across all files.
 */
package com.priraro.darwin.content.store;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps one serialized object in a file; a save replaces the file whole. One store file is
 * written or read at a time.
 */
class FileStore<T extends Serializable> {

    /**
     * Static, so stores for different files still wait on each other; a slow save of one file
     * delays loads of all others.
     */
    private static final Object LOCK = new Object();

    private final File file;

    FileStore(File file) {
        this.file = file;
        // The parent folder is made at construction, so save can open the temp file without
        // checking.
        file.getParentFile().mkdirs();
    }

    void save(T value) {
        synchronized (LOCK) {
            // For "content/bundle.ser" the temp path is "content/bundle.ser.tmp".
            File temp = new File(file.getPath() + ".tmp");
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
                out.writeObject(value);
            } catch (IOException e) {
                // Write failures become unchecked, so callers of save see no checked exception.
                throw new IllegalStateException(e);
            }
            temp.renameTo(file);
        }
    }

    @SuppressWarnings("unchecked")
    T load() throws IOException, ClassNotFoundException {
        synchronized (LOCK) {
            if (!file.exists()) {
                // A missing file reads as null rather than an error; callers treat null as nothing
                // stored.
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (T) in.readObject();
            }
        }
    }

    boolean exists() {
        // Checked without the lock, so it can run while a save is between writing and renaming.
        return file.exists();
    }

    void clear() {
        synchronized (LOCK) {
            file.delete();
        }
    }
}
