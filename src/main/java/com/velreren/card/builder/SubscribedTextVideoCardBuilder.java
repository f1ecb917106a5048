/*
 * Builds the subscribed text-video card by overriding onCreateOriginalCardItems to produce the
 * whole model list itself: a SubscribedTextVideoCardModel for each shown bItems entry, each
 * followed by a LineDividerCardModel, or a single EmptyViewCardModel when there are no items. The
 * other hooks (getItems, getCellCount, newModel and the divider pair) produce the same model and
 * divider types as that loop.
 */
package com.velreren.card.builder;

import com.velreren.card.common.viewmodel.EmptyViewCardModel;
import com.velreren.card.viewmodel.SubscribedTextVideoCardModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;

public class SubscribedTextVideoCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private final static IOptCardBuilder instance = new SubscribedTextVideoCardBuilder();

    public static IOptCardBuilder getInstance(boolean isSingleton) {
        return isSingleton ? instance : new SubscribedTextVideoCardBuilder();
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder, Card card,
            CardMode mode, BuilderAttachment attachment) {
        List<AbstractCardModel> cardModels = new ArrayList<>();
        // The checks run left to right, so a null card or null bItems never reaches isEmpty; if
        // any of them fails, the empty view is used instead.
        if (card != null && card.bItems != null && !card.bItems.isEmpty()) {
            List<_B> bItems = card.bItems;
            // 最多展示 card_shownum 条，每条后面跟一条分割线
            if (card.card_shownum <= bItems.size()) {
                // Reached when card_shownum is at most the item count: with 5 items and
                // card_shownum 3, indexes 0 to 2 give 3 models and 3 dividers, 6 entries in all. A
                // card_shownum of 0 or below also lands here, and the loop adds nothing, so the
                // result is an empty list, not the empty view.
                for (int i = 0; i < card.card_shownum; i++) {
                    // subList(i, i + 1) takes the single item at i, and the ArrayList copy
                    // separates it from bItems, so each model holds a one-item list of its own.
                    cardModels.add(new SubscribedTextVideoCardModel(card.statistics,
                            new ArrayList<_B>(bItems.subList(i, i + 1)), holder));
                    cardModels.add(new LineDividerCardModel(new Divider(card), holder));
                }
            } else {
                // card_shownum is larger than the item count, so every item is shown: with 5 items
                // and card_shownum 8, the loop makes 5 models and 5 dividers.
                for (int i = 0; i < bItems.size(); i++) {
                    cardModels.add(new SubscribedTextVideoCardModel(card.statistics,
                            new ArrayList<_B>(bItems.subList(i, i + 1)), holder));
                    cardModels.add(new LineDividerCardModel(new Divider(card), holder));
                }
            }
        } else {
            // In this case the returned list holds only this one model, with no divider.
            cardModels.add(new EmptyViewCardModel(0, holder));
        }

        return cardModels;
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
            int line, int index, int total) {
        return new SubscribedTextVideoCardModel(card.statistics, list, holder);
    }

    @Override
    protected boolean hasCustomDividerBelowCardItem(Card card, AbstractCardModel model,
            int index, int total) {
        // True for every index and total, in line with the loop above that puts a divider after
        // every item, the last included.
        return true;
    }

    @Override
    protected AbstractCardModel createCustomDividerBelowCardItem(CardModelHolder holder, Card card,
            AbstractCardModel model, int index, int total) {
        return new LineDividerCardModel(new Divider(card), holder);
    }
}
