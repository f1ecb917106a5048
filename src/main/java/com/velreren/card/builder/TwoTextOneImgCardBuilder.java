/*
 * Builds TwoTextOneImgCardModel instances from a Card's bItems through the
 * AbstractOriginalCardBuilder hooks, with getCellCount reporting 0.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.TwoTextOneImgCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class TwoTextOneImgCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private final static IOptCardBuilder INSTANCE = new TwoTextOneImgCardBuilder();

    public static IOptCardBuilder getInstance(boolean isSingTon) {
        // isSingTon true hands back the static INSTANCE, false a new builder each call.
        return isSingTon ? INSTANCE : new TwoTextOneImgCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        // Returns 0, as SubscribeTopEntryCardBuilder does, not a positive count.
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> list,
            int line, int index, int total) {
        // card.statistics and the uncopied list go to the model along with the holder.
        return new TwoTextOneImgCardModel(card.statistics, list, holder);
    }
}
