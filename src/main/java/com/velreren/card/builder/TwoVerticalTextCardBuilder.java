/*
 * Builds the models for a card of two stacked text entries: a header model from the card's top
 * banner, item models from the card's bItems, and a line divider model under each item. It works
 * by overriding the hooks of AbstractOriginalCardBuilder. getItems, getCellCount and newModel
 * supply the item models, while the divider hooks opt in to custom dividers and build them. The
 * builder holds no per-card fields, so the shared instance from getInstance carries no state
 * between cards.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.TwoVerticalTextCardModel;
import com.velreren.card.viewmodel.TwoVerticalTextHeaderCardModel;

import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;

/**
 * description: 2个竖版文本 ，上下文字的 卡片构建器
 */
public class TwoVerticalTextCardBuilder extends AbstractOriginalCardBuilder<_B> {

    /**
     * Created once when the class loads, and handed to every caller that asks for the shared
     * builder.
     */
    private static final IOptCardBuilder INSTANCE = new TwoVerticalTextCardBuilder();

    public static IOptCardBuilder getInstance(boolean shared) {
        return shared ? INSTANCE : new TwoVerticalTextCardBuilder();
    }
    /**
     * Returns null for a null card instead of throwing; the other builders here read bItems
     * without this check.
     */
    @Override
    protected List<_B> getItems(Card card) {
        return card == null ? null : card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int modelIndex, int i, int totalCellCount) {
        return new TwoVerticalTextCardModel(card.statistics,items,holder);
    }

    @Override
    protected boolean hasCustomDividerBelowHeader(CardTopBanner topBanner) {
        return true;
    }

    @Override
    protected boolean hasCustomDividerBelowCardItem(Card card, AbstractCardModel item, int cardItemIndex, int totalCardItemCount) {
        return true;
    }

    /**
     * Reads statistics and top_banner straight from the card, so card must be non-null when this
     * runs.
     */
    @Override
    protected AbstractCardModel createCardHeader(CardModelHolder holder, Card card, CardMode uiMode, BuilderAttachment attachments) {
        return new TwoVerticalTextHeaderCardModel(card.statistics,card.top_banner,holder);
    }

    /**
     * Produces no divider model for the slot below the header.
     */
    @Override
    protected AbstractCardModel createCustomDividerBelowHeader(CardModelHolder holder, CardTopBanner topBanner) {
        return null;
    }

    /**
     * Each call builds a fresh Divider tied to the card and gives it a new style with one fixed
     * color, so all item dividers look alike. It wraps that divider in a line divider model.
     * hasCustomDividerBelowCardItem answers true for every item.
     */
    @Override
    protected AbstractCardModel createCustomDividerBelowCardItem(CardModelHolder holder, Card card, AbstractCardModel item, int cardItemIndex, int totalCardItemCount) {
        Divider divider = new Divider(card);
        divider.style = new Divider.DividerStyle();
        divider.style.color = 0xFFE9E9E9;
        return new LineDividerCardModel(divider, holder);
    }
}
