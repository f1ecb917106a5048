/*
 * Builds a MedalTableBarCardModel from a card's bItems with a cell count of 1 and no custom
 * dividers. getInstance gives either the builder created at class load or a new one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.MedalTableBarCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Description: 奖牌榜布局卡片
 */
public class MedalTableBarCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder INSTANCE = new MedalTableBarCardBuilder();


    public static IOptCardBuilder getInstance(boolean isStatic) {
        if (isStatic) {
            return INSTANCE;
        } else {
            return new MedalTableBarCardBuilder();
        }
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> extraData, int columnNum, int start, int end) {
        return new MedalTableBarCardModel(card.statistics, extraData, holder);
    }
}
