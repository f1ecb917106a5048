/*
 * Builds four-round-image models from a card's bItems. getItems returns bItems, getCellCount
 * reports 4 to match the four-image model, and newModel wraps each item list it receives with
 * card.statistics and the holder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.FourRoundImagesCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 角色专题
 */

public class CharacterCardBuilder extends AbstractOriginalCardBuilder<_B> {

    /**
     * Shared builder returned by getInstance(true); false gives a new instance.
     */
    private final static IOptCardBuilder instance = new CharacterCardBuilder();

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton ? instance : new CharacterCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        // Four cells reported to the base builder, one per round image in the model.
        return 4;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int template, int position, int viewTypeCount) {
        // Items are passed through unchanged; card must not be null, since its statistics are
        // read.
        return new FourRoundImagesCardModel(card.statistics, items, holder);
    }
}
