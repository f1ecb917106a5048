package org.velreren.basecore.card.tool;

import org.velreren.basecore.card.CardMode;

/**
 * Gives the sub card builder of a card by its show type and sub show type.
 */
public interface ISubCardBuilderFactory {

    ISubCardBuilder getBuilder(int showType, int subShowType, CardMode mode);
}
