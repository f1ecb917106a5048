/*
 * Builds image gallery cards from bItems. newModel hands the items it receives, with the card's
 * statistics and the holder, to an ImageGalleryCardModel, and getCellCount reports 0.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.ImageGalleryCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class ImageGalleryCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder instance = new ImageGalleryCardBuilder();

    /**
     * Returns the shared instance when isSingle is true, and a new builder otherwise.
     */
    public static IOptCardBuilder getInstance(boolean isSingle) {
        return isSingle ? instance : new ImageGalleryCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    /**
     * Returns the constant 0, however many items the card carries.
     */
    @Override
    protected int getCellCount() {
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int cellMode, int index, int total) {
        return new ImageGalleryCardModel(card.statistics, items, holder);
    }
}
