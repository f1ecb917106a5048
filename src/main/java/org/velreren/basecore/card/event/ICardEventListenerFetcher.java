package org.velreren.basecore.card.event;

import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Gives the listener of an event of a card (null when it has none; the card then asks the other
 * fetcher, or this one as an ICardEventListenerFactory).
 */
public interface ICardEventListenerFetcher {

    ICardEventListener getCardEventListener(BaseCard card, AbstractCardModel cardModel, EVENT event, int eventType, int actionId);
}
