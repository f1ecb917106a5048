/*
 * Holds four corner radii as Sizing values, and each one starts as Sizing.UNSUPPORT. Equality and
 * hashing are by value, while isValid and the int getters read each corner's unit and size.
 */
package org.velreren.basecard.v3.style.unit;

import java.io.Serializable;

public class Cornering implements Serializable {
    private static final long serialVersionUID = 1L;
    public Sizing topLeft = Sizing.UNSUPPORT;
    public Sizing topRight = Sizing.UNSUPPORT;
    public Sizing bottomRight = Sizing.UNSUPPORT;
    public Sizing bottomLeft = Sizing.UNSUPPORT;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Cornering cornering = (Cornering) o;

        // equals and hashCode accept null corners, but isValid and the getters dereference every
        // field, so those methods need all four corners set.
        if (topLeft != null ? !topLeft.equals(cornering.topLeft) : cornering.topLeft != null)
            return false;
        if (topRight != null ? !topRight.equals(cornering.topRight) : cornering.topRight != null)
            return false;
        if (bottomRight != null ? !bottomRight.equals(cornering.bottomRight) : cornering.bottomRight != null)
            return false;
        return bottomLeft != null ? bottomLeft.equals(cornering.bottomLeft) : cornering.bottomLeft == null;

    }

    /**
     * Returns true only when all four corners are EXACT. Because UNSUPPORT is EXACT with size 0, a
     * new Cornering counts as valid and gives four zero radii.
     */
    public boolean isValid() {
        return
                topLeft.unit == Sizing.SizeUnit.EXACT
                        && topRight.unit == Sizing.SizeUnit.EXACT
                        && bottomLeft.unit == Sizing.SizeUnit.EXACT
                        && bottomRight.unit == Sizing.SizeUnit.EXACT;
    }

    public boolean isCornersIdentical() {
        // Compares the truncated int sizes only, so 4.2 and 4.9 count as identical, and units are
        // not compared.
        return getTopLeft() == getTopRight()
                && getTopRight() == getBottomRight()
                && getBottomRight() == getBottomLeft();
    }

    public int getTopLeft() {
        // The cast truncates toward zero, so a size of 7.8 becomes 7.
        return (int) topLeft.size;
    }

    public int getBottomRight() {
        return (int) bottomRight.size;
    }

    public int getBottomLeft() {
        return (int) bottomLeft.size;
    }

    public int getTopRight() {
        return (int) topRight.size;
    }

    @Override
    public int hashCode() {
        int result = topLeft != null ? topLeft.hashCode() : 0;
        result = 31 * result + (topRight != null ? topRight.hashCode() : 0);
        result = 31 * result + (bottomRight != null ? bottomRight.hashCode() : 0);
        result = 31 * result + (bottomLeft != null ? bottomLeft.hashCode() : 0);
        return result;
    }
}
