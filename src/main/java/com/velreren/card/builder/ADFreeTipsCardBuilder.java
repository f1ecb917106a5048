/*
 * Builds one ADFreeTipsCardModel per card from the card's bItems and statistics, with a cell count
 * of 1, by overriding the item, cell-count and model hooks of AbstractOriginalCardBuilder.
 * getInstance hands out either the shared static builder or a fresh one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.ADFreeTipsCardModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class ADFreeTipsCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Created when the class loads and returned for every getInstance(true) call;
     * getInstance(false) makes a new builder each time.
     */
    private static final IOptCardBuilder INSTANCE=new ADFreeTipsCardBuilder();
    public static IOptCardBuilder getInstance(boolean isSingleton) {
        return isSingleton?INSTANCE:new ADFreeTipsCardBuilder();
    }

    @Override
    protected List<_B> getItems(final Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(final CardModelHolder cardModelHolder, final Card card, final List<_B> list, final int start, final int count, final int cellIndex) {
        // The model gets its own ArrayList copy of the list, so adding to or removing from the
        // list passed in later does not change the model's list, though the items themselves are
        // shared.
        return new ADFreeTipsCardModel(card.statistics,new ArrayList<>(list),cardModelHolder);
    }
}
