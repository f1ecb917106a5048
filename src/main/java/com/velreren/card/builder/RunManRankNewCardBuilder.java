/*
 * Builds a ranking card as one view model per shown item, with an optional first-place model for
 * the banner item. onCreateOriginalCardItems does the work: it caps bItems at card_shownum, turns
 * the first item into a RunManRankFirstCardModel when has_banner is set, and wraps each remaining
 * item in its own RunManRankCardModel. Headers for subshow_type 2 or 7 are a
 * RunManRankHeaderCardModel built from top_banner, and other values go through HeaderHelper.
 */
package com.velreren.card.builder;

import com.velreren.card.common.builder.helper.HeaderHelper;
import com.velreren.card.viewmodel.RunManRankCardModel;
import com.velreren.card.viewmodel.RunManRankFirstCardModel;
import com.velreren.card.viewmodel.special.RunManRankHeaderCardModel;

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

public class RunManRankNewCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder INSTANCE = new RunManRankNewCardBuilder();

    public static IOptCardBuilder getInstance(boolean isShared) {
        return isShared ? INSTANCE : new RunManRankNewCardBuilder();
    }

    @Override
    protected AbstractCardModel createCardHeader(CardModelHolder holder) {
        // Both 2 and 7 select the rank header here, whereas RunManRankCardBuilder checks only 2;
        // this overload depends on mCard being set.
        if (mCard.subshow_type == 2 || mCard.subshow_type == 7) {
            return new RunManRankHeaderCardModel(mCard.statistics, mCard.top_banner, holder);
        }
        return new HeaderHelper(mCard).createCardHeader(holder);
    }

    @Override
    protected AbstractCardModel createCardHeader(CardModelHolder holder,
                                            Card card,
                                            CardMode cardMode,
                                            BuilderAttachment builderAttachment) {
        // Same choice as above, taken on the card argument, with HeaderHelper's static method as
        // the fallback.
        if (card.subshow_type == 2 || card.subshow_type == 7) {
            return new RunManRankHeaderCardModel(card.statistics, card.top_banner, holder);
        } else {
            return HeaderHelper.createCardHeader(card, holder);
        }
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int from, int count, int option) {
        // onCreateOriginalCardItems below builds its models directly and does not call this
        // method.
        return new RunManRankFirstCardModel(card.statistics, items, holder);
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder cardModelHolder,
                                                                Card card,
                                                                CardMode cardMode,
                                                                BuilderAttachment builderAttachment) {
        // A null card, a null or empty bItems list, or a card_shownum of 0 returns an immutable
        // empty list, so the caller must not add to the result in these cases.
        if (card == null || card.bItems == null || card.bItems.isEmpty() || card.card_shownum == 0) {
            return Collections.emptyList();
        }
        List<_B> totalItems = card.bItems;
        // Caps the items at card_shownum: 10 items with card_shownum 3 gives indices 0 to 2, and
        // card_shownum 20 gives all 10. The result is a view over bItems, not a copy.
        List<_B> items = totalItems.subList(0, Math.min(card.card_shownum, totalItems.size()));
        // Returns an empty list if capping leaves nothing to show.
        if (items.isEmpty()) {
            return Collections.emptyList();
        }
        List<AbstractCardModel> list = new ArrayList<>();
        int startIndx = 0;
        // With has_banner, item 0 becomes the single first-place model and the loop starts at 1,
        // so no item is built twice; without it, every item gets a plain rank model.
        if (card.has_banner) {
            list.add(new RunManRankFirstCardModel(card.statistics, items.subList(0, 1),cardModelHolder));
            startIndx = 1;
        }
        for (int i = startIndx; i < items.size(); i++) {
            // Each model gets a one-element view of items; with 3 shown items and a banner, this
            // adds models for indices 1 and 2.
            list.add(new RunManRankCardModel(card.statistics, items.subList(i, i + 1), cardModelHolder));
        }
        return list;
    }
}
