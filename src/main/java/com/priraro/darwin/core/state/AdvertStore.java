/*
 * Stores the current advert as one serialized file in filesDir/advert, alongside the logo and
 * advert page files. A missing or unreadable file both read as null.
 */
package com.priraro.darwin.core.state;

import com.priraro.darwin.MainApplication;
import com.priraro.darwin.model.AdvertBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The advert of the current issue (from the feed's TIM advert JSON) with its files: the logo and
 * the advert page (index.html) in the advert folder.
 */
public class AdvertStore {


    /**
     * Kept apart from the content folder, so bundle and image clean-up never touch advert files.
     */
    private final File dir = new File(MainApplication.getAppContext().getFilesDir(), "advert");
    private final File file = new File(dir, "advert.ser");

    public static AdvertStore getInstance() {
        return new AdvertStore();
    }

    public AdvertBundle getAdvertBundle() {
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (AdvertBundle) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public void save(AdvertBundle bundle) throws IOException {
        dir.mkdirs();
        // Written in place with no temp file, so a failed write can leave a file that later reads
        // as null.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(bundle);
        }
    }

    public void clear() {
        // Removes only the serialized advert; the logo and other files in the folder stay.
        file.delete();
    }

    public File getAdvertDir() {
        dir.mkdirs();
        return dir;
    }

    public File getLogoFile() {
        // Named "logo" with no extension, so readers cannot rely on the name to know the image
        // type.
        return new File(getAdvertDir(), "logo");
    }
}
