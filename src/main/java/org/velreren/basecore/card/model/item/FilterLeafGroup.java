package org.velreren.basecore.card.model.item;

import java.util.List;

import org.velreren.basecore.card.model.unit.FilterLeaf;

/**
 * A group of filter choices of a card.
 */
public class FilterLeafGroup extends _ITEM {
    private static final long serialVersionUID = 1L;

    public List<FilterLeaf> items;
}
