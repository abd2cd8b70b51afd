/*
 * Immutable, serializable pair of a headline and its body text for one headlines-card item. The
 * constructor sets both and the getters only return them.
 */
package com.priraro.darwin.model;

import java.io.Serializable;

/**
 * One item of the headlines card.
 */
public class Headline implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String headline;
    private final String body;

    public Headline(String headline, String body) {
        this.headline = headline;
        this.body = body;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }
}
