/*
 * Builds carousel video models from a card's bItems, with getCellCount reporting 0 and newModel
 * wrapping each item list with card.statistics. The header and footer hooks both return null
 * instead of a model, so this builder makes no header or footer of its own.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.CarouselVideoCardModel;

import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 轮播切换
 */

public class CarouselVideoCardBuilder extends AbstractOriginalCardBuilder<_B> {

    /**
     * Shared builder returned when getInstance gets true.
     */
    private final static IOptCardBuilder instance = new CarouselVideoCardBuilder();

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton ? instance : new CarouselVideoCardBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int template, int position, int viewTypeCount) {
        // The item list is passed through unchanged together with the card's statistics and the
        // holder.
        return new CarouselVideoCardModel(card.statistics, items, holder);
    }

    @Override
    protected AbstractCardModel createCardHeader(CardModelHolder holder, Card card, CardMode cardMode, BuilderAttachment builderAttachment) {
        // Returns null instead of a header model, whatever the card, mode or attachment.
        return null;
    }

    @Override
    protected AbstractCardModel createCardFooter(CardModelHolder holder, Card card, CardMode cardMode, BuilderAttachment builderAttachment) {
        // Returns null instead of a footer model, mirroring the header hook.
        return null;
    }

}
