/*
 * Builds at most one VipAbilityTabCardModel, taking it from the card's tabIndex rather than from
 * bItems. It leaves the per-item hooks empty: getItems yields an empty list and newModel returns
 * null. onCreateOriginalCardItems is overridden to assemble the model list itself.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.VipAbilityTabCardModel;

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

public class VipAbilityTabCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder instance = new VipAbilityTabCardBuilder();

    public static IOptCardBuilder getInstance(boolean shared) {
        return shared ? instance : new VipAbilityTabCardBuilder();
    }

    /**
     * No items feed the per-item path.
     */
    @Override
    protected List<_B> getItems(Card card) {
        return Collections.emptyList();
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    /**
     * Returns null; this builder's model comes from onCreateOriginalCardItems instead.
     */
    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int modelIndex, int i, int totalCellCount) {
        return null;
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder, Card card, CardMode uiMode, BuilderAttachment attachments) {
        List<AbstractCardModel> models;
        // The checks run left to right, so a null card or a null tabIndex is caught before any
        // field behind it is read. A non-null but empty tabs list also yields no model.
        if (card == null || (card.tabIndex == null || card.tabIndex.tabs == null || card.tabIndex.tabs.isEmpty())) {
            // Collections.emptyList() rejects additions, unlike the ArrayList in the other branch,
            // so callers must not add to the returned list.
            models = Collections.emptyList();
        } else {
            // Returns a one-element list holding a model built from the whole tabIndex and the
            // card's statistics.
            models = new ArrayList<>();
            models.add(new VipAbilityTabCardModel(card.statistics,card.tabIndex, holder));
        }
        return models;
    }
}
