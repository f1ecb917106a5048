/*
 * Splits a card's bItems into episode-list rows of at most five items each, in order, then appends
 * one decoration model of 11 dp converted to pixels. newModel returns null and getCellCount
 * reports 5, and the list is built only in onCreateOriginalCardItems. getInstance returns the
 * shared or a fresh builder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.EpisodeListCardModel;
import com.velreren.card.viewmodel.special.CardDecorateModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
/**
 * 选集列表
 */

public class EpisodeListCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Shared builder returned by getInstance(true).
     */
    private final static IOptCardBuilder instance = new EpisodeListCardBuilder();

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton ? instance : new EpisodeListCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 5;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int template, int position, int viewTypeCount) {
        return null;
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder, Card card, CardMode mode, BuilderAttachment attachment) {
        List<AbstractCardModel> cardModels;
        // Null card, null bItems or empty bItems give an immutable empty list, with no decoration
        // model added.
        if (card == null || card.bItems == null || card.bItems.isEmpty()) {
            cardModels = Collections.emptyList();
        } else {
            cardModels = new ArrayList<>();
            int totalNum = card.bItems.size();//bItems的数量
            // The loop index advances by each row's size, not by one. Example: 12 items give rows
            // of 5, 5 and 2, at indexes 0 to 4, 5 to 9 and 10 to 11.
            for (int i = 0; i < totalNum; ) {
                int leftNum = totalNum - i;
                int perItemCount;
                if (leftNum < 5) {
                    perItemCount = leftNum;
                } else {
                    perItemCount = 5;
                }
                // Each row gets its own copy of the slice, so the model's list is independent of
                // card.bItems.
                cardModels.add(new EpisodeListCardModel(card.statistics, new ArrayList<>(card.bItems.subList(i, i + perItemCount)), holder));
                i += perItemCount;
            }
            // Added once after all rows, and only when there was at least one item.
            cardModels.add(new CardDecorateModel(UIUtils.dip2px(11.0F), holder));

        }
        return cardModels;
    }

}
