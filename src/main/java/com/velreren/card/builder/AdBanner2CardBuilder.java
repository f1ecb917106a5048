/*
 * Builds one AdBanner2CardModel from a card's bItems and statistics with a single cell, overriding
 * the item, cell-count and model hooks of AbstractOriginalCardBuilder. getInstance gives the
 * shared builder for true and a fresh one for false.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.AdBanner2CardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class AdBanner2CardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder instance=new AdBanner2CardBuilder();
    public static IOptCardBuilder getInstance(boolean isSingleton){
        return isSingleton?instance:(new AdBanner2CardBuilder());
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> infoList, int start, int count, int cellIndex){
        // Only the card, the list and the holder are used; start, count and cellIndex are ignored,
        // and the list is handed over without a copy.
        return new AdBanner2CardModel(card.statistics,infoList,holder);
    }
}
