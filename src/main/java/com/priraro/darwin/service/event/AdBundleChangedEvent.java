/*
 * Immutable bus message whose int type is set once when it is built and only read back.
 */
package com.priraro.darwin.service.event;

/**
 * Bus event carrying the kind of change as an int type.
 */
public class AdBundleChangedEvent {

    private final int type;

    public AdBundleChangedEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
