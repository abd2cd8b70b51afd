/*
 * Immutable bus message holding the Advert whose bundle failed; AdFragment subscribes to it to
 * show a fallback page.
 */
package com.priraro.darwin.service.event;

import com.priraro.darwin.model.card.Advert;

/**
 * Tells the ad card that its advert bundle failed to load.
 */
public class AdvertBundleEvent {

    private final Advert advert;

    public AdvertBundleEvent(Advert advert) {
        this.advert = advert;
    }

    public Advert getAdvert() {
        return advert;
    }
}
