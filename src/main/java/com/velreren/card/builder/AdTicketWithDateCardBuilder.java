/*
 * Builds the promoted ticket card with a purchase part and a date part: a card's adItems and
 * statistics go into one AdTicketWithDateCardModel with a cell count of 1. getInstance returns the
 * shared builder or a new one as the flag says.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.AdTicketWithDateCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 推广影票卡（购票组件+日期组件）
 */
public class AdTicketWithDateCardBuilder extends AbstractOriginalCardBuilder<_AD> {
    private static final IOptCardBuilder instance = new AdTicketWithDateCardBuilder();

    public static IOptCardBuilder getInstance(boolean isSingleton) {
        return isSingleton ? instance : new AdTicketWithDateCardBuilder();
    }
    @Override
    protected List<_AD> getItems(Card card) {
        // Ticket cards read adItems, the _AD list, and card must be non-null.
        return card.adItems;
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(final CardModelHolder cardModelHolder, final Card card, final List<_AD> list, final int position, final int row, final int rowCount) {
        // position, row and rowCount are ignored; the list goes to the model without a copy.
        return new AdTicketWithDateCardModel(card.statistics, list, cardModelHolder);
    }
}
