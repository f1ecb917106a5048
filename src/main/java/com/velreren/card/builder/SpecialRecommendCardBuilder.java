/*
 * Builds a recommendation card whose models are VerticalHotChannelCardModel instances made from a
 * card's bItems. It reports three cells and adds line dividers: one under the header and one under
 * every cell but the last. Each divider is a LineDividerCardModel wrapping a Divider made from the
 * card, so dividers between cells and under the header are of the same type.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.VerticalHotChannelCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;

public class SpecialRecommendCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder INSTANCE=new SpecialRecommendCardBuilder();
    public static IOptCardBuilder getInstance(boolean isSharedInstance){
        if(isSharedInstance){
            return INSTANCE;
        }else {
            return new SpecialRecommendCardBuilder();
        }
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 3;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> itemList, int levelUpFlag, int index, int itemSize) {
        // Statistics, items and holder go to the model; levelUpFlag, index and itemSize do not.
        return new VerticalHotChannelCardModel(card.statistics,itemList,holder);
    }

    @Override
    protected boolean hasCustomDividerBelowCardItem(Card card, AbstractCardModel cardModel, int cellIndex, int cardItemPosition) {
        // A divider is wanted whenever cellIndex is not cardItemPosition minus one; with
        // cardItemPosition 3, cells 0 and 1 get one and cell 2 does not.
        return cellIndex!=cardItemPosition-1;
    }

    @Override
    protected AbstractCardModel createCustomDividerBelowCardItem(CardModelHolder holder, Card card, AbstractCardModel cardModel, int cellIndex, int cardItemPosition) {
        // Each call builds a new divider model, so no divider instance is reused between cells.
        LineDividerCardModel lineDividerCardModel=new LineDividerCardModel(new Divider(card),holder);
        return lineDividerCardModel;
    }

    @Override
    protected boolean hasCustomDividerBelowHeader(CardTopBanner topBanner) {
        // Always true, so every header gets the divider below it, whatever the banner holds.
        return true;
    }

    @Override
    protected AbstractCardModel createCustomDividerBelowHeader(CardModelHolder holder, CardTopBanner topBanner) {
        // Takes the card from topBanner.card, because this method receives no card argument.
        LineDividerCardModel lineDividerCardModel=new LineDividerCardModel(new Divider(topBanner.card),holder);
        return lineDividerCardModel;
    }


}
