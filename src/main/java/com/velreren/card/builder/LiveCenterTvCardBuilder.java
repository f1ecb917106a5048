/*
 * Builds a LiveCenterTvCardModel from a card's bItems, reporting a cell count of 0 and adding no
 * custom dividers. getInstance returns either the shared builder or a new one, chosen by isStatic.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.LiveCenterTvCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Description: 直播中心，电视台卡片卡片样式Builder
 */
public class LiveCenterTvCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder INSTANCE = new LiveCenterTvCardBuilder();

    public static IOptCardBuilder getInstance(boolean isStatic) {
        if (isStatic) {
            return INSTANCE;
        } else {
            return new LiveCenterTvCardBuilder();
        }
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> extraData, int columnNum, int start, int end) {
        return new LiveCenterTvCardModel(card.statistics, extraData, holder);
    }

}
