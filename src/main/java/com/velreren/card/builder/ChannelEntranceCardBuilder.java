/*
 * Builds channel-entrance models from a card's bItems. getItems returns bItems as is, getCellCount
 * reports 0, and newModel wraps each item list it receives together with card.statistics and the
 * holder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.ChannelEntranceCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 频道入口
 */
public class ChannelEntranceCardBuilder extends AbstractOriginalCardBuilder<_B> {

    /**
     * Shared builder returned by getInstance(true).
     */
    private final static IOptCardBuilder INSTANCE = new ChannelEntranceCardBuilder();

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton ? INSTANCE : new ChannelEntranceCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        // Zero cells reported to the base builder, as in the other list-wrapping builders here.
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int template, int position, int viewTypeCount) {
        // The item list is wrapped unchanged; card.statistics is read, so card must not be null.
        return new ChannelEntranceCardModel(card.statistics, items, holder);
    }
}
