/*
 * Hands AbstractOriginalCardBuilder the card's bItems and wraps them in a VideoInfoCardModel,
 * together with the card's statistics and the holder. A builder kept in a static field is returned
 * when getInstance is called with shared set to true.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.VideoInfoCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class VideoInfoCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder INSTANCE = new VideoInfoCardBuilder();

    public static IOptCardBuilder getInstance(boolean shared) {
        return shared ? INSTANCE : new VideoInfoCardBuilder();
    }

    /**
     * Needs a non-null card, since bItems is read without a check.
     */
    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    /**
     * Each call makes a new model. This method passes the items list as given and ignores the
     * position arguments.
     */
    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int modelIndex, int i, int totalCellCount) {
        return new VideoInfoCardModel(card.statistics, items, holder);
    }

}
