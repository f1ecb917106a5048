/*
 * Builds a tennis VIP info model for each block list the base class passes to newModel, using the
 * card's block list and statistics. Unlike most builders here, getInstance returns the concrete
 * builder type, and getCellCount reports 0.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.MyTennisVipInfoCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class MyTennisVipInfoCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Typed as the concrete class, so getInstance returns this builder rather than the interface.
     */
    private static final MyTennisVipInfoCardBuilder instance = new MyTennisVipInfoCardBuilder();

    public static MyTennisVipInfoCardBuilder getInstance(boolean singleton) {
        return singleton?instance: new MyTennisVipInfoCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder cardModelHolder, Card card, List<_B> list, int cardPosition, int position, int blockPosition) {
        // One model for each block list, holding the card statistics and the model holder.
        return new MyTennisVipInfoCardModel(card.statistics, list, cardModelHolder);
    }
}
