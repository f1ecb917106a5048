/*
 * Holds left, top, right and bottom spacing as Sizing values, and each one starts as
 * Sizing.UNSUPPORT. equals and hashCode compare by value, and the int getters truncate each side's
 * derived size.
 */
package org.velreren.basecard.v3.style.unit;

import java.io.Serializable;

public class Spacing implements Serializable {
    private static final long serialVersionUID = 1L;
    public Sizing left = Sizing.UNSUPPORT;
    public Sizing top = Sizing.UNSUPPORT;
    public Sizing right = Sizing.UNSUPPORT;
    public Sizing bottom = Sizing.UNSUPPORT;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Spacing spacing = (Spacing) o;

        // Null sides are accepted here, but the getters dereference each side, so they need
        // non-null values.
        if (left != null ? !left.equals(spacing.left) : spacing.left != null)
            return false;
        if (top != null ? !top.equals(spacing.top) : spacing.top != null)
            return false;
        if (right != null ? !right.equals(spacing.right) : spacing.right != null)
            return false;
        return bottom != null ? bottom.equals(spacing.bottom) : spacing.bottom == null;

    }

    public int getLeft() {
        // The cast truncates toward zero, so 3.9 becomes 3; the default UNSUPPORT side gives 0.
        return (int) left.size;
    }

    public int getRight() {
        return (int) right.size;
    }

    public int getBottom() {
        return (int) bottom.size;
    }

    public int getTop() {
        return (int) top.size;
    }

    @Override
    public int hashCode() {
        // Combines the four side hashes in left, top, right, bottom order with factor 31, matching
        // the fields that equals compares.
        int result = left != null ? left.hashCode() : 0;
        result = 31 * result + (top != null ? top.hashCode() : 0);
        result = 31 * result + (right != null ? right.hashCode() : 0);
        result = 31 * result + (bottom != null ? bottom.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Each side is printed by Sizing.toString, as in "Spacing{left=Sizing{size=0.0,
        // originalSize=0.0, unit=EXACT}, ...}".
        return "Spacing{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }
}
