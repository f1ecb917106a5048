/*
 * Picks the model for a card's bItems by how many there are: none, one, or several. With no items,
 * a card carrying an ad string still gets a zero-height empty placeholder, while one without it
 * yields null. A single item becomes an AdOneImageCardModel, and two or more become a
 * FocusGroupCardModelNew or a FocusGroupCardModel depending on the page's is_baseline flag. Any
 * non-null result holds exactly one model.
 */
package com.velreren.card.builder;

import com.velreren.card.common.viewmodel.EmptyViewCardModel;
import com.velreren.card.viewmodel.AdOneImageCardModel;
import com.velreren.card.viewmodel.FocusGroupCardModel;
import com.velreren.card.viewmodel.FocusGroupCardModelNew;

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

public class FocusGroupCardBuilder extends AbstractOriginalCardBuilder<_B>
{
    private static final IOptCardBuilder instance = new FocusGroupCardBuilder();

    /**
     * With bmultiple true the shared static builder is returned; otherwise a new builder is made
     * for each call.
     */
    public static IOptCardBuilder getInstance(boolean bmultiple)
    {
        return bmultiple ? instance : new FocusGroupCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card paramCard)
    {

        return paramCard.bItems;
    }

    @Override
    protected int getCellCount()
    {
        return 0;
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder, Card parentCard, CardMode mode, BuilderAttachment attachment)
    {
        // A null card is rejected before any of its fields are read.
        if (null == parentCard)
        {
            return null;
        }
        List<AbstractCardModel> cardList = new ArrayList<>();
        if (StringUtils.isEmpty(parentCard.bItems))
        {
            if (parentCard.getAdStr() != null)
            {
                // The placeholder is built with a height of 0, so the list is non-empty even
                // though the card has no items.
                int UI_HEIGHT = 0;
                EmptyViewCardModel emptyModel = new EmptyViewCardModel(UI_HEIGHT, holder);
                cardList.add(emptyModel);
            }
            else
            {
                return null;
            }
        }
        //一张
        else if (parentCard.bItems.size() == 1)
        {
            AdOneImageCardModel adOneImageCardModel = new AdOneImageCardModel(parentCard.statistics, parentCard.bItems, holder);
            cardList.add(adOneImageCardModel);
        }
        else
        {
            AbstractCardModel abstractCardModel = null;
            // The page null check comes first, so a card without a page falls back to
            // FocusGroupCardModel; only is_baseline == 1 selects the New variant.
            abstractCardModel = (parentCard.page != null && parentCard.page.is_baseline == 1) ? new FocusGroupCardModelNew(parentCard.statistics, parentCard.bItems, holder) : new FocusGroupCardModel(parentCard.statistics, parentCard.bItems, holder);
            cardList.add(abstractCardModel);
        }
        return cardList;
    }

	@Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card parentCard, List<_B> items, int start, int end, int cellType)
    {
        return null;
    }

}
