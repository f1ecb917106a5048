/*
 * Builds a LiveCenterTvDetailCardModel from a card's bItems with a cell count of 1, and places a
 * line divider above the items. isStatic picks between the builder created at class load and a new
 * one. Items, model and divider reach AbstractOriginalCardBuilder through the five overrides.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.LiveCenterTvDetailCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;

/**
 * Description: 直播中心，电视台详情卡片卡片样式Builder
 */
public class LiveCenterTvDetailCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder INSTANCE = new LiveCenterTvDetailCardBuilder();

    public static IOptCardBuilder getInstance(boolean isStatic) {
        if (isStatic) {
            return INSTANCE;
        } else {
            return new LiveCenterTvDetailCardBuilder();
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
        return new LiveCenterTvDetailCardModel(card.statistics, extraData, holder);
    }

    @Override
    protected boolean hasCustomDividerAboveCardItem(Card card, AbstractCardModel modelForCard, int columnNum, int position) {
        return true;
    }

    @Override
    protected AbstractCardModel createCustomDividerAboveCardItem(CardModelHolder holder, Card card, AbstractCardModel modelForCard, int columnNum, int position) {
        return new LineDividerCardModel(new Divider(card), holder);
    }
}
