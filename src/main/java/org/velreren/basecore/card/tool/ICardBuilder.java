package org.velreren.basecore.card.tool;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.BaseCard;

/**
 * Builds one card's view models from the card set on it.
 */
public interface ICardBuilder {

    void setCardData(BaseCard card);

    void setCardMode(CardMode mode);

    CardModelHolder build();
}
