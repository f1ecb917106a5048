package org.velreren.basecore.card.builder;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.BaseCard;

/**
 * Builds a card's view models (header, rows, footer, dividers) into a CardModelHolder.
 */
public interface IOptCardBuilder {

    IOptCardBuilder setModelCreater(PadModelCreater creater);

    CardModelHolder build(BaseCard card);

    CardModelHolder build(BaseCard card, CardMode mode);

    CardModelHolder build(BaseCard card, CardMode mode, BuilderAttachment attachment);
}
