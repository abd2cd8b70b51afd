/*
 * Returns the stored advert by asking AdvertStore, which yields null for a missing or unreadable
 * file.
 */
package com.priraro.darwin.data;

import com.priraro.darwin.core.state.AdvertStore;
import com.priraro.darwin.model.AdvertBundle;

/**
 * Loads the stored advert; null when none is stored.
 */
public class AdvertLoader {

    public static AdvertBundle load() {
        return AdvertStore.getInstance().getAdvertBundle();
    }
}
