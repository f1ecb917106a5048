package org.velreren.basecore.card.model;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecore.card.model.item._B;

/**
 * A card's footer: the blocks shown in it; layBottom puts it under the card's content.
 */
public class CardBottomBanner implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean effective;
    public boolean layBottom;
    public List<_B> item_list;
    public transient Card card;
}
