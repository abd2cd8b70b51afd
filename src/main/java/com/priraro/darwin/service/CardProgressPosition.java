/*
 * Immutable, serializable value holding a position and a total, compared and hashed on both
 * fields.
 */
package com.priraro.darwin.service;

import java.io.Serializable;

public class CardProgressPosition implements Serializable {

    /**
     * Kept fixed so serialized instances remain readable while the fields stay unchanged.
     */
    private static final long serialVersionUID = 5293032551502111636L;
    private final int position;
    private final int total;

    public CardProgressPosition(int position, int total) {
        this.position = position;
        this.total = total;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses an exact class check, so an instance of a subclass is never equal to a
        // CardProgressPosition.
        if (o == null || CardProgressPosition.class != o.getClass()) {
            return false;
        }

        CardProgressPosition that = (CardProgressPosition) o;

        if (position != that.position) {
            return false;
        }
        return total == that.total;

    }

    public int getPosition() {
        return position;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public int hashCode() {
        // Example: position 2 with total 5 gives 31*2+5 = 67.
        int result = position;
        result = 31 * result + total;
        return result;
    }

    @Override
    public String toString() {
        return "CardProgressPosition{" +
                "position=" + position +
                ", total=" + total +
                '}';
    }
}
