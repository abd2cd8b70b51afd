/*
 * Holds three interstitial ad flags in one eager process-wide instance. They live in memory only,
 * so a new process starts with all three false.
 */
package com.priraro.darwin.core.state;

/**
 * Process-wide state of the interstitial ad: whether one is owed, shown or loaded.
 */
public class AdState {

    private static final AdState INSTANCE = new AdState();

    /**
     * Plain fields with no locking; writers and readers on different threads get no visibility
     * guarantee.
     */
    private boolean adPending;
    private boolean adShown;
    private boolean adLoaded;

    public static AdState getInstance() {
        return INSTANCE;
    }

    public boolean isAdPending() {
        return adPending;
    }

    public void setAdPending(boolean adPending) {
        this.adPending = adPending;
    }

    public void setAdShown(boolean adShown) {
        this.adShown = adShown;
    }

    public void setAdLoaded(boolean adLoaded) {
        this.adLoaded = adLoaded;
    }
}
