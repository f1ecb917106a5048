/*
 * Supplies the builder for StarRankItemCardModel views built from a card's _B items. getItems
 * returns card.bItems, getCellCount reports 1, and newModel pairs each given sublist with the
 * card's statistics and the holder. getInstance returns the static shared builder when isPrototype
 * is true and a new instance otherwise.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.StarRankItemCardModel;

import java.lang.ref.WeakReference;
import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;

/** 名人排行Tab 名人ItemCard
 */
public class StarRankItemCardBuilder extends AbstractOriginalCardBuilder<_B> {

    /**
     * Created at class initialization; each getInstance(true) call returns this same object.
     */
    private static final IOptCardBuilder INSTANCE = new StarRankItemCardBuilder();


    public static IOptCardBuilder getInstance(boolean isPrototype) {
        return isPrototype ? INSTANCE : new StarRankItemCardBuilder();
    }

    protected List<_B> getItems(Card card) {
        // Reads card.bItems without a null check on the card.
        return card.bItems;
    }

    protected int getCellCount() {return 1;}

    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> subItemList, int modelPos, int cardPos,int cardState) {
        // A new model is built on every call, and the positions and cardState do not affect it.
        return new StarRankItemCardModel(card.statistics, subItemList, holder);
    }

    private WeakReference<LineDividerCardModel> lineDividerCardModel;
}
