/*
 * Supplies the SubCardBuilder base with one VipLevelPrivilegeCardModel per item, declaring parent
 * model type 319 and no divider. Unlike the time-axis scroll builder, it does not pass index or
 * total to the model.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.VipLevelPrivilegeCardModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.tool.SubCardBuilder;
import org.velreren.basecore.card.view.AbstractCardModel;

public class HorizontalVipLevelPrivilegeScrollCardBuilder extends SubCardBuilder<_B> {

    @Override
    public int getParentCardModelType() {
        return 319;
    }

    @Override
    protected boolean hasDivider() {
        return false;
    }

    @Override
    protected AbstractCardModel createCardItem(int index, int total, Card card, _B item, CardMode mode, CardModelHolder holder) {
        // A null item gives null; any other item is wrapped alone in a new list.
        if (item != null) {
            List<_B> singleList = new ArrayList<>();
            singleList.add(item);
            return new VipLevelPrivilegeCardModel(card.statistics, singleList, holder);
        }
        return null;
    }

}
