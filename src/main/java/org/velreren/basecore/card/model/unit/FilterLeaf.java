package org.velreren.basecore.card.model.unit;

import java.io.Serializable;

import org.velreren.basecore.card.model.Card;

/**
 * One choice of a filter group: id, name, colour, and whether it is chosen at first ("1").
 */
public class FilterLeaf implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String font_color;
    public String defaultSelected;
    public transient Card card;
}
