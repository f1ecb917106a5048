/*
 * Turns a card's commentItems into a single SimpleCommentCardModel for the short-comment card
 * type, with a cell count of 1, by overriding the item, cell-count and model hooks of
 * AbstractOriginalCardBuilder. Callers get either the shared instance or a new builder through
 * getInstance.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SimpleCommentCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 短评卡片类型
 */
public class AbstractCommentCardBuilder extends AbstractOriginalCardBuilder<CommentInfo> {
    /**
     * Returned for every getInstance(true) call, so all such callers share this one builder.
     */
    private static final IOptCardBuilder instance=new AbstractCommentCardBuilder();

    public static IOptCardBuilder getInstance(boolean isSingleton) {
        return isSingleton?instance:(new AbstractCommentCardBuilder());
    }

    @Override
    protected List<CommentInfo> getItems(Card card) {
        // Comment cards read commentItems rather than bItems, and card must be non-null here.
        return card.commentItems;
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card,
                                         List<CommentInfo> infoList,
                                         int start, int count, int cellIndex){
        // The list is handed to the model as given, without a copy, together with the card's
        // statistics; start, count and cellIndex are not used.
        return new SimpleCommentCardModel(card.statistics,infoList,holder);
    }
}
