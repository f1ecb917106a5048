package org.velreren.basecore.card.model.block;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecore.card.model.item.TabItem;
import org.velreren.basecore.card.model.item._B;

/**
 * A tab of a tabbed card: the item on its title, its blocks, and the blocks of its footer.
 */
public class Tab implements Serializable {
    private static final long serialVersionUID = 1L;

    public TabItem tabItem;
    public List<_B> items;
    public List<_B> bottomBanner;
}
