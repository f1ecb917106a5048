/*
 * Builds VipMessageTipsCardModel instances from the card's bItems. newModel narrows its return
 * type to VipMessageTipsCardModel, which Java permits for an override. getInstance supplies the
 * shared static builder or a new one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.VipMessageTipsCardModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;

public class VipMessageCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder INSTANCE = new VipMessageCardBuilder();

    public static IOptCardBuilder getInstance(boolean shared) {
        return shared ? INSTANCE : new VipMessageCardBuilder();
    }

    /**
     * card must be non-null; bItems is read directly.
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
     * Gives the model a new ArrayList copied from items, so later additions to or removals from
     * the caller's list do not reach the model. The _B elements themselves stay shared. items must
     * be non-null, because the ArrayList copy constructor throws on null.
     */
    @Override
    protected VipMessageTipsCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int modelIndex, int i, int totalCellCount) {
        VipMessageTipsCardModel vipMessageTipsCardModel = new VipMessageTipsCardModel(card.statistics, new ArrayList<>(items), holder);
        return vipMessageTipsCardModel;
    }

}
