/*
 * Immutable, serializable value holding one exchange rate from one currency code to another, with
 * an id and a mapping string. The constructor sets every field once and the getters only read
 * them.
 */
package com.priraro.darwin.model;

import java.io.Serializable;

/**
 * An exchange rate of the markets card. A reverted rate names the rate it reverses by mapping.
 */
public class CurrencyConversion implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    /**
     * A reverted rate uses this to name the rate it reverses. The class itself never reads or
     * checks it.
     */
    private final String mapping;
    private final String from;
    private final String to;
    private final double rate;

    public CurrencyConversion(String id, String mapping, String from, String to, double rate) {
        this.id = id;
        this.mapping = mapping;
        this.from = from;
        this.to = to;
        this.rate = rate;
    }

    public String getId() {
        return id;
    }

    public String getMapping() {
        return mapping;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public double getRate() {
        return rate;
    }
}
