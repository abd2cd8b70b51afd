/*
 * Immutable holder for one subscription offer: the four values are fixed when it is built and only
 * read back through the getters, so a change of state needs a new instance.
 */
package com.priraro.darwin.service;

/**
 * The Play subscription on offer: its product (type), its price, whether the user holds it and
 * whether the free trial is still open to them.
 */
public class SubscriptionInfo {

    private final String type;
    /**
     * The price is kept as a ready-made string; nothing here parses or formats it.
     */
    private final String price;
    private final boolean active;
    private final boolean trialAvailable;

    public SubscriptionInfo(String type, String price, boolean active, boolean trialAvailable) {
        this.type = type;
        this.price = price;
        this.active = active;
        this.trialAvailable = trialAvailable;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isTrialAvailable() {
        return trialAvailable;
    }
}
