/*
 * Turns a Card's bItems into SubscribeTipsThreeMoivesCardModel instances by filling in the
 * AbstractOriginalCardBuilder hooks: getItems names the source list, getCellCount reports 3, and
 * newModel wraps a list it is given into one model.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SubscribeTipsThreeMoivesCardModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class SubscribeTipsThreeMoivesCardBuilder extends AbstractOriginalCardBuilder<_B> {
    public SubscribeTipsThreeMoivesCardBuilder() {
    }

    /**
     * With true every caller shares the one INSTANCE built when the class loads; with false each
     * call makes a new builder.
     */
    public static IOptCardBuilder getInstance(boolean isSingleton) {
        return isSingleton ? INSTANCE : new SubscribeTipsThreeMoivesCardBuilder();
    }

    private static final IOptCardBuilder INSTANCE = new SubscribeTipsThreeMoivesCardBuilder();

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card,
            List<_B> list, int line, int lineIndex, int blockIndex) {
        // The list is copied into a new ArrayList, so later changes to the list passed in do not
        // reach the model; the copy is shallow, so the items themselves are the same objects.
        return new SubscribeTipsThreeMoivesCardModel(card.statistics, new ArrayList<_B>(list),
                                                     holder);
    }

    @Override
    protected int getCellCount() {
        // Fixed at 3 for every card, whatever the size of bItems.
        return 3;
    }
}
