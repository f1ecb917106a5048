/*
 * Supplies the builder that maps a card's _B items onto SubscribeGuideCardModel views. It reads
 * card.bItems, reports a cell count of 0 rather than 1, and passes the card's statistics and the
 * holder into each model it creates. getInstance returns the shared instance or a newly built
 * builder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SubscribeGuideCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class SubscribeGuideCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Built once at class initialization and shared by all getInstance(true) callers.
     */
    private static final IOptCardBuilder instance = new SubscribeGuideCardBuilder();
    /**
     * @param isPrototype 若为true返回共享的单一实例；否则新建一个实例
     */
    public static IOptCardBuilder getInstance(boolean isPrototype) {
        return isPrototype ? instance :new SubscribeGuideCardBuilder();
    }

    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    /**
     * Returns 0, like StarWorksCardBuilder and StarRankEntranceBigAvatarCardBuilder.
     */
    protected int getCellCount() {return 0;}

    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> subItemList, int modelPos, int cardPos,int cardState) {
        // Takes only statistics from the card; the position arguments and cardState do not affect
        // the model.
        return new SubscribeGuideCardModel(card.statistics, subItemList, holder);
    }
}
