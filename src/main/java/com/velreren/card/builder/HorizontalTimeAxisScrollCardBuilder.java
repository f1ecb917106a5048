/*
 * Supplies the SubCardBuilder base with one HorizontalTimeAxisScrollCardModel per item, declaring
 * parent model type 37 and no divider. Each model gets its item in a one-element list of its own,
 * plus its index and the total.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.HorizontalTimeAxisScrollCardModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.tool.SubCardBuilder;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Builder for create a wrapper to wrap the horizontal scroll layout items.
 */
public class HorizontalTimeAxisScrollCardBuilder extends SubCardBuilder<_B> {

    @Override
    public int getParentCardModelType() {
        return 37;
    }

    @Override
    protected boolean hasDivider() {
        return false;
    }

    @Override
    protected AbstractCardModel createCardItem(int index, int total,
                                               Card card, _B item, CardMode mode, CardModelHolder holder) {
        // A null item yields null. Otherwise the item goes into a new one-element list, so each
        // model gets a separate list.
        if (item != null) {
            List<_B> singleList = new ArrayList<>();
            singleList.add(item);
            return new HorizontalTimeAxisScrollCardModel(card.statistics, singleList, holder, index, total);
        }
        return null;
    }

}
