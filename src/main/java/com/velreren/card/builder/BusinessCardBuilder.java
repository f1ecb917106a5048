/*
 * Maps a card's bItems onto business three-vertical-image models. getItems hands the base builder
 * the card's bItems list as is, getCellCount reports 3, and newModel wraps whatever item list it
 * is given together with card.statistics and the holder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.BusinessThreeVerticalImagesCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 商务——三图
 */
public class BusinessCardBuilder extends AbstractOriginalCardBuilder<_B> {

    /**
     * Shared builder returned by getInstance(true); passing false gives a new instance each call.
     */
    private final static IOptCardBuilder instance = new BusinessCardBuilder();

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton ? instance : new BusinessCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        // Three cells reported to the base builder, matching the three-image model.
        return 3;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int template, int position, int viewTypeCount) {
        // The items list is passed through unchanged; card.statistics is read, so card must not be
        // null here.
        return new BusinessThreeVerticalImagesCardModel(card.statistics, items, holder);
    }
}
