/*
 * Builds a video card in three kinds of parts: a header model from card.top_banner,
 * SubscribeVideoCardModel instances from newModel, and a footer model from card.bottom_banner. All
 * of them receive the same card.statistics object and holder. The header and footer hooks take a
 * CardMode and BuilderAttachment but read neither.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SubscribeVideoCardModel;
import com.velreren.card.viewmodel.SubscribeVideoFooterCardModel;
import com.velreren.card.viewmodel.SubscribeVideoHeaderCardModel;

import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class SubscribeVideoCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private final static IOptCardBuilder instance = new SubscribeVideoCardBuilder();

    public static IOptCardBuilder getInstance(boolean isSingleton) {
        // true gives the static builder; false makes a new one per call.
        return isSingleton ? instance : new SubscribeVideoCardBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> list,
            int line, int index, int total) {
        // Items come from bItems through getItems, with a count of 1 from getCellCount.
        return new SubscribeVideoCardModel(card.statistics, list, holder);
    }

    @Override
    protected AbstractCardModel createCardHeader(CardModelHolder holder, Card card, CardMode mode,
            BuilderAttachment attachment) {
        // Only statistics and top_banner are read from the card; top_banner is passed as read,
        // with no check here on null or on its effective flag.
        return new SubscribeVideoHeaderCardModel(card.statistics, card.top_banner, holder);
    }

    @Override
    protected AbstractCardModel createCardFooter(CardModelHolder holder, Card card, CardMode mode,
            BuilderAttachment attachment) {
        // Mirrors createCardHeader, reading bottom_banner in place of top_banner, again with no
        // check on it here.
        return new SubscribeVideoFooterCardModel(card.statistics, card.bottom_banner, holder);
    }
}
