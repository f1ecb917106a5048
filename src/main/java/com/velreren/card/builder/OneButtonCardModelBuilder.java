/*
 * Builds a card's view model by passing the card's bItems list, its statistics and the holder to a
 * OneButtonCardModel. The base builder drives the build through the three overrides below, and
 * getInstance chooses between one shared builder and a new one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.OneButtonCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class OneButtonCardModelBuilder extends AbstractOriginalCardBuilder<_B> {

    /**
     * Created once when the class loads and returned on every shared request.
     */
    private static final IOptCardBuilder INSTANCE = new OneButtonCardModelBuilder();

    /**
     * When shared is true, every caller gets the same INSTANCE object; when it is false, each call
     * returns a separate new builder.
     */
    public static IOptCardBuilder getInstance(boolean shared) {
        if (shared) {
            return INSTANCE;
        }
        return new OneButtonCardModelBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> data, int row, int column, int posInData) {
        return new OneButtonCardModel(card.statistics, data, holder);
    }

}
