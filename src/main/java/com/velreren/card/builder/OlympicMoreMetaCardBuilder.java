package com.velreren.card.builder;

import com.velreren.card.viewmodel.OlympicMoreMetaCardModel;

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

public class OlympicMoreMetaCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder INSTANCE = new OlympicMoreMetaCardBuilder();
    /**
     * Most recent divider, held weakly so it can be collected; a new one is built on every request. The
     * singleton shares this cache across every card it builds.
     */
    private WeakReference<LineDividerCardModel> lineDividerCardModel;

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton?INSTANCE:new OlympicMoreMetaCardBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder cardModelHolder, Card card, List<_B> list, int position, int row, int rowCount) {
        OlympicMoreMetaCardModel olympicMoreMetaCardModel = new OlympicMoreMetaCardModel(card.statistics, list, cardModelHolder);
        // Row 0 is marked as the title row.
        olympicMoreMetaCardModel.setIsTitle(row ==0);
        return olympicMoreMetaCardModel;
    }

    @Override
    protected boolean hasCustomDividerAboveCardItem(Card card, AbstractCardModel cardModel, int cardIndex, int maxSize) {
        // Requests a divider above every row, the first one included.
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
}
