/*
 * Supplies the builder that turns a card's _B items into StarPotentialCardModel views. The three
 * hook overrides select card.bItems, report a cell count of 1, and wrap each given sublist with
 * the card's statistics and the holder. getInstance returns either the single shared builder or a
 * fresh one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.StarPotentialCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class StarPotentialCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Created during class initialization and shared by every getInstance(true) caller.
     */
    private static final IOptCardBuilder instance = new StarPotentialCardBuilder();
    /**
     * @param isPrototype 若为true返回共享的单一实例；否则新建一个实例
     */
    public static IOptCardBuilder getInstance(boolean isPrototype) {
        return isPrototype ? instance : new StarPotentialCardBuilder();
    }

    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    protected int getCellCount() {return 1;}

    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> subItemList, int modelPos, int cardPos,int cardState) {
        // Uses only statistics from the card; modelPos, cardPos and cardState do not affect the
        // result.
        return new StarPotentialCardModel(card.statistics, subItemList, holder);
    }
}
