/*
 * Immutable, serializable title and message pair; either part may be null.
 */
package com.priraro.darwin.model;

import java.io.Serializable;

public class AlternateMessage implements Serializable {

    private static final long serialVersionUID = 7564308792661543950L;

    private final String title;
    private final String message;

    public AlternateMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlternateMessage that = (AlternateMessage) o;

        // Nulls compare equal to nulls, so two instances with both fields null are equal.
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        return title != null ? title.equals(that.title) : that.title == null;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination with title first; a null field contributes 0, so an
        // all-null message hashes to 0.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }
}
