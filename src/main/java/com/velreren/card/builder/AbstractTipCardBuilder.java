/*
 * Maps a card's bItems to one SimpleTipCardModel for the plain message card (style, title, body,
 * corner badge), with a cell count of 1, through the three hooks of AbstractOriginalCardBuilder;
 * getInstance returns the shared builder or a new one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SimpleTipCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 普通消息卡片，样式规范+标题+正文+角标
 */
public class AbstractTipCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder instance=new AbstractTipCardBuilder();
    public static IOptCardBuilder getInstance(boolean isSingleton){
        return isSingleton?instance:(new AbstractTipCardBuilder());
    }
    @Override
    protected List<_B> getItems(Card card) {
        // bItems is read directly, so card must be non-null.
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> blockItemList, int start, int count, int cellIndex) {
        // The list goes to the model uncopied, so the model and the caller hold the same list; the
        // three trailing ints are ignored.
        return new SimpleTipCardModel(card.statistics,blockItemList,holder);
    }
}
