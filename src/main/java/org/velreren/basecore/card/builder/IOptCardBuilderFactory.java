package org.velreren.basecore.card.builder;

import org.velreren.basecore.card.CardMode;

/**
 * Gives the builder of a card by its show type and sub show type (null for a card it does not
 * build).
 */
public interface IOptCardBuilderFactory {

    IOptCardBuilder getBuilder(int showType, int subShowType, CardMode mode);
}
