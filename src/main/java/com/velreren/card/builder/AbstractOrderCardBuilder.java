/*
 * Abstract base for cards that carry order information. Its subclasses inherit reading bItems with
 * a cell count of 1 and a header made as an OrderCardHeaderModel from the card's top_banner. Both
 * divider-presence hooks answer false, while the matching divider factories still build a
 * LineDividerCardModel when called. No getInstance is declared here, so concrete order builders
 * extend it.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.OrderCardHeaderModel;

import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;

/**
 * 带订单信息的卡片，通常会在标题右方显示 查看订单(详细信息) 入口
 */
public abstract class AbstractOrderCardBuilder extends AbstractOriginalCardBuilder<_B> {
    @Override
    protected List<_B> getItems(Card card) {
        // Unlike the other builders here, a null card gives a null list instead of a
        // NullPointerException.
        return card == null ? null : card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    @Override
    protected AbstractCardModel createCardHeader(CardModelHolder holder, Card card,
                                                 CardMode mode,
                                                 BuilderAttachment attachment){
        // card must be non-null here, since its statistics and top_banner go straight into the
        // header model; mode and attachment are not used.
        return  new OrderCardHeaderModel(card.statistics, card.top_banner, holder);
    }

    /**
     * 不需要绘制差分线
     *
     * @param topBanner banner参数
     */
    @Override
    protected boolean hasCustomDividerBelowHeader(CardTopBanner topBanner) {
        return false;
    }

    /**
     * 不需要绘制差分线
     */
    @Override
    protected boolean hasCustomDividerBelowCardItem(Card card, AbstractCardModel cardItem, int start, int count) {
        return false;
    }

    /**
     * 绘制分割线
     */
    @Override
    protected AbstractCardModel createCustomDividerBelowCardItem(CardModelHolder holder, Card card, AbstractCardModel cardItem, int start, int count) {
        // Each call wraps the card in a new Divider and ties the line divider model to the same
        // holder as the other models.
        return new LineDividerCardModel(new Divider(card),holder);
    }

    /**
     * 绘制分割线
     */
    @Override
    protected AbstractCardModel createCustomDividerBelowHeader(CardModelHolder holder, CardTopBanner topBanner) {
        // The card is reached through topBanner.card, so topBanner must be non-null.
        return new LineDividerCardModel(new Divider(topBanner.card),holder);
    }
}
