/*
 * Wraps a card's adItems, rather than bItems, in a single SingleGameCardModel with the card's
 * statistics and the holder; getInstance returns the shared static builder or a new one as asked.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SingleGameCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.view.AbstractCardModel;

public class SingleGameCardBuilder extends AbstractOriginalCardBuilder<_AD> {
    private static final IOptCardBuilder instance=new SingleGameCardBuilder();
    public static IOptCardBuilder getInstance(boolean isSharedInstance){
        if(isSharedInstance){
            return instance;
        }else {
            return new SingleGameCardBuilder();
        }
    }

    @Override
    protected List<_AD> getItems(Card card) {
        // This is the only builder here typed on _AD, so its items come from card.adItems.
        return card.adItems;
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_AD> itemList, int textBlockWrapType, int index, int itemSize) {
        // All three int parameters are ignored.
        return new SingleGameCardModel(card.statistics,itemList,holder);
    }
}
