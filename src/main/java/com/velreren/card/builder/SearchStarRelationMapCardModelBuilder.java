/*
 * Builds a star relation map card: a 10dp spacer when the card lacks a named top banner, the map
 * model over all bItems, a 10dp spacer, and then a description model when kvpairs carries a
 * non-empty description. Everything happens in onCreateOriginalCardItems, while newModel returns
 * null and getItems exposes bItems.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SearchStarRelationMapCardModel;
import com.velreren.card.viewmodel.SearchStarRelationMapDescriptionCardModel;
import com.velreren.card.viewmodel.special.CardDecorateModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.context.QyContext;

public class SearchStarRelationMapCardModelBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder INSTANCE = new SearchStarRelationMapCardModelBuilder();

    public static IOptCardBuilder getInstance(boolean isShared) {
        return isShared ? INSTANCE : new SearchStarRelationMapCardModelBuilder();
    }
    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder cardModelHolder, Card card, CardMode cardMode, BuilderAttachment builderAttachment) {
        // Returns null rather than an empty list when StringUtils.isEmpty reports bItems empty.
        if (StringUtils.isEmpty(card.bItems)) {
            return null;
        }
        ArrayList<AbstractCardModel> cardModels = new ArrayList<AbstractCardModel>();
        // One spacer instance, 10dp converted to pixels through the application context, is reused
        // for both leading and trailing spacing.
        CardDecorateModel decorateModel = new CardDecorateModel(UIUtils.dip2px(QyContext.sAppContext, 10f), cardModelHolder);
        // A leading spacer appears only when there is no top banner or its card_name is empty.
        if (card.top_banner == null || StringUtils.isEmpty(card.top_banner.card_name)) {
            cardModels.add(decorateModel);
        }
        cardModels.add(new SearchStarRelationMapCardModel(card.statistics, card.bItems, cardModelHolder));
        // The trailing spacer is added before the description, so it sits between the map and the
        // description model.
        cardModels.add(decorateModel);

        // Added only when kvpairs exists and its description is non-empty, and it receives the
        // same bItems; a named banner plus a description gives map, spacer, description.
        if (card.kvpairs != null && !StringUtils.isEmpty(card.kvpairs.description)) {
            cardModels.add(new SearchStarRelationMapDescriptionCardModel(card.statistics, card.bItems, cardModelHolder));
        }
        return cardModels;
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int from, int position,  int count) {
        // Returns null; onCreateOriginalCardItems above builds the models without calling this.
        return null;
    }
}
