package org.velreren.basecore.card.model.custom;

import org.velreren.basecore.card.model.BaseCard;

/**
 * A card the client makes itself (not from the page data); CustomCardBuilder builds its views.
 */
public class CustomCard extends BaseCard {
    private static final long serialVersionUID = 1L;

    @Override
    public CardFromType getCardFromType() {
        return CardFromType.CUSTOM;
    }
}
