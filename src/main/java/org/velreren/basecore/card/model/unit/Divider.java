package org.velreren.basecore.card.model.unit;

import java.io.Serializable;

/**
 * The divider above or below a card: whether there is one, its type and style, and the card it
 * belongs to.
 */
public class Divider implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean has_divider;
    public int divider_type;
    public String divider_theme;
    public DividerStyle style;
    public transient Object owner;

    public enum DividerStyle {
        LINE,
        BANNER,
        PADDING_LINE
    }
}
