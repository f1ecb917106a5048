package com.velreren.card.builder;

import com.velreren.card.viewmodel.OlympicScheduleCardModel;

import java.lang.ref.WeakReference;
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
 * Puts a fresh divider above every row and a fresh divider below the last row only.
 */
public class OlympicScheduleCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder INSTANCE = new OlympicScheduleCardBuilder();
    /**
     * Most recent divider above a row, held weakly so it can be collected; a new one is built on
     * every request.
     */
    private WeakReference<LineDividerCardModel> lineDividerCardModel;

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton?INSTANCE:new OlympicScheduleCardBuilder();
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
    protected boolean hasCustomDividerAboveCardItem(Card card, AbstractCardModel cardModel, int cardIndex, int maxSize) {
        return true;
    }

    @Override
    protected AbstractCardModel createCustomDividerAboveCardItem(CardModelHolder modelHolder, Card card, AbstractCardModel cardModel, int cardIndex, int maxSize) {
        // Builds a fresh divider for every row from the card being built, and keeps the latest
        // one weakly.
        LineDividerCardModel divider = new LineDividerCardModel(new Divider(card), modelHolder);
        this.lineDividerCardModel = new WeakReference<>(divider);

        return divider;
    }

    @Override
    protected boolean hasCustomDividerBelowCardItem(Card card, AbstractCardModel cardModel, int cardIndex, int maxSize) {
        // Only the last row (cardIndex maxSize - 1) gets a closing divider below it.
        return cardIndex == maxSize - 1;
    }

    @Override
    protected AbstractCardModel createCustomDividerBelowCardItem(CardModelHolder modelHolder, Card card, AbstractCardModel cardModel, int cardIndex, int maxSize) {
        // Like the divider above, this one is built new on every call.
        return new LineDividerCardModel(new Divider(card), modelHolder);
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder cardModelHolder, Card card, List<_B> list, int cardPosition, int position, int blockPosition) {
        return new OlympicScheduleCardModel(card.statistics, list, cardModelHolder);
    }
}
