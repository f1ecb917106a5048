package org.velreren.basecore.card.model.block;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;

/**
 * A named group of a card's blocks (a tab of a tabbed card): its name, the ids of its blocks or
 * the blocks themselves, its show type, pingback type and background image.
 */
public class Block implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The group's name, shown on its tab. */
    public String block;
    public List<String> ids;
    public List<_B> itemList;
    public String showType;
    public String pType;
    public String bgImg;
    /** The card that holds the group, as the parser gives each of a card's items. */
    public transient Card card;
}
