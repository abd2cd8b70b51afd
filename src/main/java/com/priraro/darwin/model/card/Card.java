/*
 * Abstract serializable base for cards; each subclass reports its kind through getType.
 */
package com.priraro.darwin.model.card;

import java.io.Serializable;

public abstract class Card implements Serializable {
    private static final long serialVersionUID = 3437454836284232941L;

    public abstract Type getType();

    public enum Type {
        Brief,
        Ad,
        Headlines,
        Markets,
        Done
    }
}
