/*
 * Immutable, serializable title-and-URL pair shown as a read-more link under a brief. Both values
 * come from the constructor and are never checked or changed.
 */
package com.priraro.darwin.model;

import java.io.Serializable;

/**
 * A "read more" link under a brief.
 */
public class ExternalLink implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String title;
    private final String url;

    public ExternalLink(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
