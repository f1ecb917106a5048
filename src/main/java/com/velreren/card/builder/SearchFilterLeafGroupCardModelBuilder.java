/*
 * Builds a filter card from the card's filterItems: one FilterLeafGroupCardModel per group, 18dp
 * spacer models between groups and a 12dp spacer at the end. A 12dp spacer also goes first when
 * the card has no named top banner. All the work is in onCreateOriginalCardItems, while newModel
 * returns null and getItems exposes filterItems to the base class.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.FilterLeafGroupCardModel;
import com.velreren.card.viewmodel.special.CardDecorateModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.FilterLeafGroup;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.context.QyContext;

public class SearchFilterLeafGroupCardModelBuilder extends AbstractOriginalCardBuilder<FilterLeafGroup> {
    private static final IOptCardBuilder instance = new SearchFilterLeafGroupCardModelBuilder();

    public static IOptCardBuilder getInstance(boolean isShared) {
        return isShared ? instance : new SearchFilterLeafGroupCardModelBuilder();
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder cardModelHolder,
                                                                Card card,
                                                                CardMode cardMode,
                                                                BuilderAttachment builderAttachment) {
        // Returns null, not an empty list, when StringUtils.isEmpty reports filterItems empty, so
        // the caller must handle a null result.
        if (StringUtils.isEmpty(card.filterItems)) {
            return null;
        }

        ArrayList<AbstractCardModel> cardModels = new ArrayList<AbstractCardModel>();
        // 12dp is converted to pixels through the application context, and this same instance may
        // be added twice, at the top and at the tail.
        CardDecorateModel tailDecorate = new CardDecorateModel(UIUtils.dip2px(QyContext.sAppContext, 12.0f), cardModelHolder);
        // The leading spacer is added only when there is no top banner or its card_name is empty.
        if (card.top_banner == null || StringUtils.isEmpty(card.top_banner.card_name)) {
            cardModels.add(tailDecorate);
        }

        for (int i = 0; i < card.filterItems.size(); i++) {
            // Each group model wraps only that group's items list, together with the card
            // statistics.
            AbstractCardModel model = new FilterLeafGroupCardModel(card.statistics,
                    card.filterItems.get(i).items, cardModelHolder);
            cardModels.add(model);
            // Spacers go between groups only; with 3 groups the middle reads group, spacer, group,
            // spacer, group.
            if (i != card.filterItems.size() - 1) {
                cardModels.add(new CardDecorateModel(UIUtils.dip2px(QyContext.sAppContext, 18f), cardModelHolder));
            }
        }
        // The tail spacer is always added last, so 2 groups with no banner name give spacer,
        // group, 18dp spacer, group, spacer.
        cardModels.add(tailDecorate);
        return cardModels;
    }

    @Override
    protected List<FilterLeafGroup> getItems(Card card) {
        return card.filterItems;
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<FilterLeafGroup> items, int from, int count, int option) {
        // Returns null; onCreateOriginalCardItems above creates its models without calling this.
        return null;
    }
}
