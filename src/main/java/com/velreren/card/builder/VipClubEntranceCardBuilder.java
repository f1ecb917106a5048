/*
 * Builds VipClubEntranceCardModel instances from the card's bItems. It asks for a custom divider
 * above every item except the first. Shared requests receive the static INSTANCE; other requests
 * get a new builder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.VipClubEntranceCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class VipClubEntranceCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder INSTANCE = new VipClubEntranceCardBuilder();

    public static IOptCardBuilder getInstance(boolean shared) {
        return shared ? INSTANCE : new VipClubEntranceCardBuilder();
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
     * The position arguments are ignored, so every model is built the same way whatever its place.
     */
    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int modelIndex, int i, int totalCellCount) {
        VipClubEntranceCardModel vipClubTipsCardModel = new VipClubEntranceCardModel(card.statistics, items, holder);
        return vipClubTipsCardModel;
    }

    /**
     * Answers false only for cardItemIndex 0, which is the same as cardItemIndex != 0. With three
     * items, indices 0, 1 and 2 give false, true and true.
     */
    @Override
    protected boolean hasCustomDividerAboveCardItem(Card card, AbstractCardModel item, int cardItemIndex, int totalCardItemCount) {
        return cardItemIndex == 0 ? false : true;
    }
}
