/*
 * Supplies the builder for StarType2CardModel views from a card's _B items, with a cell count of
 * 1. newModel first defers to the inherited modelCreater when one is set, forwarding the fixed
 * value 6 along with every argument. It falls back to building a StarType2CardModel itself only
 * when modelCreater is null. getInstance returns the shared or a new builder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.StarType2CardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/** 名人类型2（通用列表类型Card）Card
 *
 */
public class StarType2CardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Created once at class initialization and returned by every getInstance(true) call.
     */
    private static final IOptCardBuilder instance = new StarType2CardBuilder();
    /**
     * @param isPrototype 若为true返回共享的单一实例；否则新建一个实例
     */
    public static IOptCardBuilder getInstance(boolean isPrototype) {
        return isPrototype ? instance :new StarType2CardBuilder();
    }

    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    protected int getCellCount() {return 1;}

    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> subItemList, int modelPos, int cardPos,int cardState) {
        // When modelCreater is non-null, its result is returned as is, even if it is null, and no
        // StarType2CardModel is built. Only the null-modelCreater path ignores the positions and
        // cardState.
        return modelCreater!=null ? modelCreater.createModel(6 , holder, card, subItemList, modelPos, cardPos, cardState) : new StarType2CardModel(card.statistics, subItemList, holder);
    }
}
