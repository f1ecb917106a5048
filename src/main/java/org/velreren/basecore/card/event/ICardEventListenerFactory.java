package org.velreren.basecore.card.event;

/**
 * Gives the listener of a kind of card: by its internal name, show type, sub show type and model
 * type.
 */
public interface ICardEventListenerFactory {

    ICardEventListener getCardEventListener(String internalName, int showType, int subShowType, int modelType);
}
