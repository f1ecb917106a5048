/*
 * Builds a ticket-buy row model for each block list the base class passes to newModel, using the
 * card's blocks and statistics. A padded line divider goes below every row except the last. Both
 * divider hooks use the same index test, so they stay consistent.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.MovieTicketBuyCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.PaddingLineDividerCardModel;

public class MovieTicketBuyCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Shared builder for singleton requests; other requests get a new builder.
     */
    private static final IOptCardBuilder instance = new MovieTicketBuyCardBuilder();

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton?instance: new MovieTicketBuyCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder cardModelHolder, Card card, List<_B> list, int position, int row, int rowCount) {
        return new MovieTicketBuyCardModel(card.statistics, list, cardModelHolder);
    }

    @Override
    protected boolean hasCustomDividerBelowCardItem(Card card, AbstractCardModel cardModel, int cardIndex, int maxSize) {
        // True for every index except the last, so with 3 rows, rows 0 and 1 get a divider below
        // them and row 2 does not.
        return cardIndex != maxSize - 1;
    }

    @Override
    protected AbstractCardModel createCustomDividerBelowCardItem(CardModelHolder modelHolder, Card card, AbstractCardModel cardModel, int cardIndex, int maxSize) {
        // Repeats the last-row check from hasCustomDividerBelowCardItem and returns null for the
        // last row.
        return cardIndex != maxSize - 1?new PaddingLineDividerCardModel(null, modelHolder, -986896):null;
    }
}
