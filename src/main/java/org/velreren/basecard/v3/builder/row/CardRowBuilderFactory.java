package org.velreren.basecard.v3.builder.row;

import androidx.annotation.NonNull;

import org.velreren.basecard.v3.builder.card.row.ICardRowBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.mode.ICardMode;

/**
 * The row builder factory of cards v3: every card builds its rows from its CSS layout through
 * CommonRowModelBuilder. Which card types the other row builders (focus group, fold switch,
 * combined short-to-long, centre) stand for is given by no file, so a factory that knows them
 * extends this one, as the dynamic cards' factory does.
 */
public class CardRowBuilderFactory implements ICardRowBuilderFactory {

    private final ICardRowBuilder mCommonBuilder = new CommonRowModelBuilder();

    @Override
    public ICardRowBuilder getBuilder(@NonNull Card card, ICardMode cardMode) {
        return mCommonBuilder;
    }
}
