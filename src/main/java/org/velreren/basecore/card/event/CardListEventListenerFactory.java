package org.velreren.basecore.card.event;

/**
 * Gives the legacy adapter (CardAdapter) the listener of a kind of card.
 */
public abstract class CardListEventListenerFactory {

    public abstract CardListEventListener getCardEventListener(String internalName, int showType, int subShowType, int modelType);
}
