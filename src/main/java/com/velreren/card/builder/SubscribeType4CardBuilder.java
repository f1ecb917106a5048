/*
 * Builds SubscribeType4CardModel instances from a Card's bItems, one count per the getCellCount
 * hook. Its one extra step is in newModel, which lets the model know the line value only when the
 * card carries an effective top banner.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SubscribeType4CardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class SubscribeType4CardBuilder extends AbstractOriginalCardBuilder<_B> {
    private final static IOptCardBuilder instance = new SubscribeType4CardBuilder();

    public static IOptCardBuilder getInstance(boolean isSingleton) {
        // true hands back the shared static builder; false creates a new one.
        return isSingleton ? instance : new SubscribeType4CardBuilder();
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
            int line, int listsize, int position) {
        return new SubscribeType4CardModel<SubscribeType4CardModel.ViewHolder>(card.statistics, list, holder,
                                               card.top_banner != null && card.top_banner.effective
                                               ? line : -1);
    }
}
