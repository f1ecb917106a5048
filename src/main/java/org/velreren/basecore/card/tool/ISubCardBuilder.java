package org.velreren.basecore.card.tool;

import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._ITEM;

/**
 * Builds the view models of some items of a card as a card of their own (the pages of a
 * gallery, a tab's blocks).
 */
public interface ISubCardBuilder<T extends _ITEM> {

    CardModelHolder build(Card card, List<T> items, CardMode mode);

    /** The model type of the card that holds the sub card. */
    int getParentCardModelType();
}
