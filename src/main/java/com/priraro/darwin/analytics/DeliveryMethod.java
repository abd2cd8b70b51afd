package com.priraro.darwin.analytics;

/**
 * Tells how the issue was obtained: push or pull
 */
public enum DeliveryMethod {
    /**
     * The field keeps the lowercase form; name() still returns PUSH or PULL.
     */
    PUSH("push"), PULL("pull");

    public final String name;

    DeliveryMethod(String name) {
        this.name = name;
    }
}
