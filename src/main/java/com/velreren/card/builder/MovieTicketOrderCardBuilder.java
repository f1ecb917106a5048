/*
 * Plugs ticket-order models into AbstractOrderCardBuilder. Each block list becomes an order row
 * built from the card's statistics. The footer is an order footer built from the card's bottom
 * banner, and the shared instance or a fresh builder is chosen by getInstance.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.MovieTicketOrderCardFooterModel;
import com.velreren.card.viewmodel.MovieTicketOrderCardModel;

import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class MovieTicketOrderCardBuilder extends AbstractOrderCardBuilder{
    /**
     * Shared builder returned for singleton requests; a false flag builds a new one.
     */
    private static final IOptCardBuilder INSTANCE = new MovieTicketOrderCardBuilder();

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton?INSTANCE:new MovieTicketOrderCardBuilder();
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder cardModelHolder, Card card, List<_B> list, int cardPosition, int blockPosition, int cardRow) {
        return new MovieTicketOrderCardModel(card.statistics, list, cardModelHolder);
    }

    @Override
    protected AbstractCardModel createCardFooter(CardModelHolder cardModelHolder, Card card, CardMode mode, BuilderAttachment builderAttachment) {
        // The footer is built from card.bottom_banner together with the card statistics and the
        // model holder.
        return new MovieTicketOrderCardFooterModel(card.statistics, card.bottom_banner, cardModelHolder);
    }
}
