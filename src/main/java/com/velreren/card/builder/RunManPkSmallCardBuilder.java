/*
 * Builds the small variant of the PK card model from bItems, the card statistics and the holder.
 * getItems, getCellCount and newModel are the hooks the base builder calls, and getInstance
 * chooses a shared or new builder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.RunManPKSmallCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class RunManPkSmallCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder instance = new RunManPkSmallCardBuilder();

    public static IOptCardBuilder getInstance(boolean isShared) {
        // Returns the static instance for shared use; otherwise a new builder is created per call.
        return isShared ? instance : new RunManPkSmallCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        // Reports 0 cells; the int arguments of newModel are not used when the model is built.
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int from, int count, int option) {
        return new RunManPKSmallCardModel(card.statistics, items, holder);
    }
}
