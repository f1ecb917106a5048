/*
 * A row builder factory that gives dynamic cards of card type 3 a CommonDynamicRowBuilder and
 * sends every other card to the base factory. It is installed by
 * DynamicCardContext.initAtApplication.
 */
package org.velreren.basecard.v4.card.builder;

import androidx.annotation.NonNull;

import org.velreren.basecard.v3.builder.card.row.ICardRowBuilder;
import org.velreren.basecard.v3.builder.row.CardRowBuilderFactory;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v4.context.DynamicCardContext;
import org.velreren.basecard.v4.viewmodel.row.CommonDynamicRowBuilder;

public class DynamicCardRowBuilderFactory extends CardRowBuilderFactory{

    @Override
    public ICardRowBuilder getBuilder(@NonNull Card card, ICardMode cardMode) {
        // Both tests must pass. A dynamic card of any other type still goes to the base factory.
        if (DynamicCardContext.isDynamicCard(card) && card.card_Type == 3) {
            return new CommonDynamicRowBuilder();
        }
        return super.getBuilder(card, cardMode);
    }
}
