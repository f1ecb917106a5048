/*
 * Builds VIP privilege cells of two items each for the SubCardBuilder base, under parent type 320
 * with no divider. getCount sets how many cells there are, and createCardItem picks the pair for
 * each cell.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.VipPrivilegeCardModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.tool.SubCardBuilder;
import org.velreren.basecore.card.view.AbstractCardModel;

public class HorizontalVipPrivilegeScrollCardBuilder extends SubCardBuilder<_B> {

    @Override
    public int getParentCardModelType() {
        return 320;
    }

    @Override
    protected boolean hasDivider() {
        return false;
    }

    @Override
    protected AbstractCardModel createCardItem(int index, int total, Card card, _B item, CardMode mode, CardModelHolder holder) {
        if (item != null) {
            List<_B> pairList = new ArrayList<>();
            pairList.add(item);
            // Gives the partner's position. For example, index 1 with total 3 pairs the item with
            // bItems[4]. The partner is left out when that position is past the end of bItems.
            int itemIndex = index + total;
            if (card != null && card.bItems != null && itemIndex < card.bItems.size()) {
                pairList.add(card.bItems.get(index + total));
            }
            return new VipPrivilegeCardModel((card != null ? card.statistics : null), pairList, holder);
        }
        return null;
    }

    @Override
    protected int getCount(Card card, List<_B> items) {
        // Takes the smaller of card_shownum and the item count, then halves it with integer
        // division. For example, card_shownum 7 with 8 items gives 3 cells.
        int subShowNum = (card.card_shownum <= items.size() ? card.card_shownum : items.size());
        return subShowNum / 2;
    }

}
