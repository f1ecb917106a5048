/*
 * Produces at most one ProgramListCardModel per card, built from the card's tabIndex rather than
 * from its bItems. Because onCreateOriginalCardItems makes the model itself, the item hooks only
 * return empty, zero or null values.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.ProgramListCardModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class ProgramListCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder instance = new ProgramListCardBuilder();

    public static IOptCardBuilder getInstance(boolean shared) {
        if (shared) {
            return instance;
        }
        return new ProgramListCardBuilder();
    }

    /**
     * Returns empty, zero and null because the model is made directly in onCreateOriginalCardItems
     * below.
     */
    @Override
    protected List<_B> getItems(Card card) {
        return Collections.emptyList();
    }

    @Override
    protected int getCellCount() {
        return 0;
    }


    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> data, int row, int column, int posInData) {
        return null;
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder, Card card, CardMode cardMode, BuilderAttachment attachment) {
        List<AbstractCardModel> result;
        if (null != card && null != card.tabIndex && null != card.tabIndex.tabs && !card.tabIndex.tabs.isEmpty()) {
            result = new ArrayList<>();
            // The whole tabIndex object is passed to the model, not a single tab, so the model
            // receives every tab.
            ProgramListCardModel model = new ProgramListCardModel(card.statistics, card.tabIndex, holder);
            result.add(model);
        } else {
            result = Collections.emptyList();
        }
        return result;
    }
}
