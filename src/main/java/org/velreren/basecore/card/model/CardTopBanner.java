package org.velreren.basecore.card.model;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecore.card.model.item._B;

/**
 * A card's header: name, sub name, icon and the blocks shown in it.
 */
public class CardTopBanner implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean effective;
    public String card_name;
    public String subname;
    public String icon;
    public String icon_type;
    public String icon_size;
    public String icon_bigger;
    public String title_style;
    public List<_B> item_list;
    public transient Card card;
}
