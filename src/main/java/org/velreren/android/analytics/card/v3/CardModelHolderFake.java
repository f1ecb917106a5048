/*
 * Builds a CardModelHolder from a Card alone by reading the card's page base. The constructor is
 * private, so wrap is the only way to get one, and wrap returns null when the page or its base is
 * missing.
 */
package org.velreren.android.analytics.card.v3;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CardModelHolderFake extends CardModelHolder {

    private CardModelHolderFake(Card card, PageBase page) {
        super(card, page);
    }

    public static CardModelHolder wrap(Card card){
        if(card.page== null || card.page.pageBase == null){
            return null;
        }
        return new CardModelHolderFake(card, card.page.pageBase);
    }
}
