/*
 * Holds one Otto Bus for the whole process, created when the class loads. Every screen that calls
 * get() therefore posts to and subscribes on the same bus.
 */
package com.priraro.darwin.provider;

import com.squareup.otto.Bus;

/**
 * The app-wide Otto bus that carries content, advert and paywall events to the screens.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus();

    private BusProvider() { }

    public static Bus get() {
        return BUS;
    }
}
