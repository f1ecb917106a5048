package org.velreren.basecard.v3.builder.card;

import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Builds the card model holders (each card's row models) of a page or of one card, and hands them
 * to the callback. Without a helper and mode the app's CardHelper and the page's layout are used.
 */
public interface ICardBuilder {

    void build(Card card, boolean addLazyholder, ICardBuildCallback callback);

    void build(Page page, boolean addLazyholder, ICardBuildCallback callback);

    void build(Card card, PageBase pageBase, ICardHelper cardHelper, ICardMode cardMode, boolean addLazyholder,
               ICardBuildCallback callback);

    void build(Page page, ICardHelper cardHelper, ICardMode cardMode, boolean addLazyholder,
               ICardBuildCallback callback);

    interface ICardBuildCallback {
        /** The holders of the cards that have rows, in the order of the cards. */
        void onBuildResult(List<CardModelHolder> cardModelHolders);
    }
}
