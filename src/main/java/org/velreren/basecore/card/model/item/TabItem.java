package org.velreren.basecore.card.model.item;

/**
 * The title item of a card's tab (its click event's text is the tab's name).
 */
public class TabItem extends _ITEM {
    private static final long serialVersionUID = 1L;
}
