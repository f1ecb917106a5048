/*
 * Creates a SignInCardModel from a card's bItems, passing on the card's statistics and the holder;
 * getInstance picks between the shared static builder and a new one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SignInCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class SignInCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder INSTANCE = new SignInCardBuilder();

    public static IOptCardBuilder getInstance(boolean isSharedInstance) {
        if(isSharedInstance) {
            return INSTANCE;
        } else {
            return new SignInCardBuilder();
        }
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        // Reports a cell count of zero, where most builders in this package return 1.
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> cardModlers, int textBlockWrapType, int index, int itemSize) {
        // The wrap type, index and item size are dropped; the model gets the whole item list as
        // passed in.
        SignInCardModel cardModel = new SignInCardModel(card.statistics, cardModlers, holder);
        return cardModel;
    }

}
