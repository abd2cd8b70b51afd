/*
 * Holds one in-memory, process-wide flag for a pending ad check; it resets to false when the
 * process restarts.
 */
package com.priraro.darwin.core.state;

/**
 * State of the current app session; an ad check pending shows the interstitial on the next swipe.
 */
public class AppSession {

    private static final AppSession INSTANCE = new AppSession();

    /**
     * Unsynchronized, so reads and writes are meant to stay on one thread.
     */
    private boolean adCheckPending;

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public boolean isAdCheckPending() {
        return adCheckPending;
    }

    public void setAdCheckPending(boolean adCheckPending) {
        this.adCheckPending = adCheckPending;
    }
}
