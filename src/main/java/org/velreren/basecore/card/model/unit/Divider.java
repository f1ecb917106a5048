package org.velreren.basecore.card.model.unit;

import java.io.Serializable;

/**
 * The divider above or below a card (or between a sub card's items): whether there is one, its
 * type, theme and style, and what it belongs to (the card).
 */
public class Divider implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean has_divider;
    public int divider_type;
    public String divider_theme;
    public DividerStyle style;
    public transient Object owner;

    public Divider() {
    }

    public Divider(Object owner) {
        this.owner = owner;
    }

    /** A divider's colour, thickness and direction. */
    public static class DividerStyle implements Serializable {
        private static final long serialVersionUID = 1L;

        public int color;
        public int size;
        public boolean horizontal;
    }
}
