/*
 * Holds the alternate message as a serialized file in the shared content folder. Every instance
 * reads and writes the same file through FileStore.
 */
package com.priraro.darwin.content.store;

import com.priraro.darwin.MainApplication;
import com.priraro.darwin.model.AlternateMessage;

import java.io.File;
import java.io.IOException;

/**
 * The alternate message of the newest manifest item when that item is not an issue.
 */
public class MessageStore {


    /**
     * The app context is read when the instance is built, so this class can only be created after
     * the application has set it.
     */
    private final FileStore<AlternateMessage> store = new FileStore<>(
            new File(new File(MainApplication.getAppContext().getFilesDir(), "content"), "message.ser"));

    /**
     * A new instance each call; all of them share one file and the FileStore lock.
     */
    public static MessageStore getInstance() {
        return new MessageStore();
    }

    public void save(AlternateMessage message) {
        store.save(message);
    }

    public AlternateMessage load() throws IOException, ClassNotFoundException {
        return store.load();
    }

    public void clear() {
        store.clear();
    }
}
