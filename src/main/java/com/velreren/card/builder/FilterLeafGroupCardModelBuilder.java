/*
 * Turns each filter group of a card into a FilterLeafGroupCardModel and frames the groups with a
 * padding decorator, returning the whole list from onCreateOriginalCardItems. getItems exposes the
 * same filterItems list, while getCellCount and newModel return 0 and null. getInstance hands out
 * one shared builder when bmultiple is true and a fresh one otherwise.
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

public class FilterLeafGroupCardModelBuilder extends AbstractOriginalCardBuilder<FilterLeafGroup>
{
    private static final IOptCardBuilder instance = new FilterLeafGroupCardModelBuilder();

    /**
     * With bmultiple true every caller gets the same static builder object; with false each call
     * builds a new one.
     */
    public static IOptCardBuilder getInstance(boolean bmultiple)
    {
        return bmultiple ? instance : new FilterLeafGroupCardModelBuilder();
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder, Card card, CardMode mode, BuilderAttachment attachment)
    {
        // No filter groups means no models: null is returned here rather than an empty list.
        if (StringUtils.isEmpty(card.filterItems))
        {
            return null;
        } else
        {
            ArrayList<AbstractCardModel> cardList = new ArrayList<>();

            // 10 dp is converted to pixels with the app context, so the gap size follows the
            // screen density.
            int padding = UIUtils.dip2px(QyContext.sAppContext, 10f);
            // One decorator object is reused for every gap. For n groups the list runs decorator,
            // group, decorator, ..., group, decorator, which is 2n+1 entries, e.g. 5 entries for
            // two groups.
            CardDecorateModel cardDecorateModel = new CardDecorateModel(padding, holder);
            for (int i = 0; i < card.filterItems.size(); ++i)
            {
                cardList.add(cardDecorateModel);
                // Each group model gets the card's statistics and only that group's own items
                // list.
                cardList.add(new FilterLeafGroupCardModel(card.statistics, card.filterItems.get(i).items, holder));
            }

            cardList.add(cardDecorateModel);

            return cardList;
        }
    }

    @Override
    protected List<FilterLeafGroup> getItems(Card paramCard)
    {
        return paramCard.filterItems;
    }

    @Override
    protected int getCellCount()
    {
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<FilterLeafGroup> items, int start, int end, int cellType)
    {
        return null;
    }

}
