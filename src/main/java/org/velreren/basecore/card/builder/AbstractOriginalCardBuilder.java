/*
 * Builds the item models of an original card by splitting its items into rows.
 * onCreateOriginalCardItems takes the list from getItems, caps it at card_shownum, and cuts it
 * into groups of getCellCount() items. Each group goes through addItem, which asks newModel for
 * one model and wraps it with optional dividers above and below. Header and footer creation is
 * limited to original cards and delegated to HeaderHelper and FooterHelper. The single-argument
 * hooks inherited from CardBuilder work on the inherited mCard and reach the same item path, using
 * the holder's mode and no attachment.
 */
package org.velreren.basecore.card.builder;

import com.velreren.card.common.builder.helper.FooterHelper;
import com.velreren.card.common.builder.helper.HeaderHelper;
import com.velreren.card.common.viewmodel.EmptyViewCardModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.BaseCard.CardFromType;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.custom.CustomCard;
import org.velreren.basecore.card.model.item._ITEM;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;
import org.velreren.basecore.properties.QYProperties;

public abstract class AbstractOriginalCardBuilder<T extends _ITEM> extends AbstractCardBuilder {
    /**
     * A cell count of 0 or less puts all shown items into one model instead of splitting them into
     * rows.
     */
    public static final int CELL_COUNT_AUTO = 0;

    /**
     * 获取每行item个数，<br/>
     * 如果值<=0（如{@link #CELL_COUNT_AUTO}），说明items一并显示<br/>
     * 如果值>0，如果{@link #shouldDiscardedOnLessThanCellCount(org.velreren.basecore.card.model.Card)}返回true，不足cellCount的items将被丢弃<br/>
     */
    protected abstract int getCellCount();

    protected abstract List<T> getItems(Card card);

    protected abstract AbstractCardModel newModel(CardModelHolder holder, Card card, List<T> range, int position, int row,
                                                  int rowCount);

    /**
     * 个数小于{@link #getCellCount()}的items是否被抛弃(结果将不会显示)<br/>
     * 默认在{@link Card#show_all}为0时抛弃
     */
    protected boolean shouldDiscardedOnLessThanCellCount(Card c) {
        // Incomplete rows are discarded only when show_all is 0; any other value keeps them.
        return c.show_all == 0;
    }

    public AbstractOriginalCardBuilder() {
        super();
    }

    @Override
    protected final AbstractCardModel createCardHeader(CardModelHolder holder, BaseCard def, CardMode mode,
                                                       BuilderAttachment attachment) {
        // Custom cards get no header from this builder; only original cards reach the overridable
        // overload.
        CardFromType fromType = def.getCardFromType();
        if (fromType == CardFromType.ORIGINAL) {
            Card card = (Card) def;
            return createCardHeader(holder, card, mode, attachment);
        }
        return null;
    }

    /**
     * This can be overridden per card type; by default the header comes from HeaderHelper.
     */
    protected AbstractCardModel createCardHeader(CardModelHolder holder, Card card, CardMode mode,
                                                 BuilderAttachment attachment) {
        return HeaderHelper.createCardHeader(card, holder);
    }

    @Override
    protected final AbstractCardModel createCardFooter(CardModelHolder holder, BaseCard def, CardMode mode,
                                                       BuilderAttachment attachment) {
        // Custom cards get no footer from this builder, in the same way as the header.
        CardFromType fromType = def.getCardFromType();
        if (fromType == CardFromType.ORIGINAL) {
            Card card = (Card) def;
            return createCardFooter(holder, card, mode, attachment);
        }
        return null;
    }

    protected AbstractCardModel createCardFooter(CardModelHolder holder, Card card, CardMode mode,
                                                 BuilderAttachment attachment) {
        return FooterHelper.createCardFooter(card, holder);
    }

    @Override
    protected AbstractCardModel createCardHeader(CardModelHolder holder) {
        return new HeaderHelper(mCard).createCardHeader(holder);
    }

    @Override
    protected AbstractCardModel createCardFooter(CardModelHolder holder) {
        // On pad, mCard must exist, have a bottom banner, and have layBottom true; otherwise null
        // is returned and no footer is added.
        if (QYProperties.isClientPad()) {
            // pad上只有bottom_banner放在底部时才创建footer
            return mCard != null && mCard.bottom_banner != null && mCard.bottom_banner.layBottom
                    ? new FooterHelper(mCard).createCardFooter(holder) : null;
        }
        return new FooterHelper(mCard).createCardFooter(holder);
    }

    @Override
    protected final List<AbstractCardModel> createCardItems(CardModelHolder holder) {
        // A missing mCard yields an empty list instead of null.
        List<AbstractCardModel> result = mCard == null ? Collections.<AbstractCardModel>emptyList()
                : createCardItems(holder, mCard.card_shownum, mCard.show_all);
        return result;
    }

    private List<AbstractCardModel> createCardItems(CardModelHolder holder, int cardShowNum, int showAll) {
        if (mCard == null) {
            return Collections.emptyList();
        }
        // This goes through the base createCardItems, which for an original card calls
        // onCreateOriginalCardItems with the holder's mode and a null attachment. The result can
        // be null when the card has neither items nor an ad string.
        return createCardItems(holder, mCard, holder.getCardMode(), null);
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder, Card card, CardMode mode,
                                                                BuilderAttachment attachment) {
        if (card == null) {
            return Collections.emptyList();
        }
        List<AbstractCardModel> result = new ArrayList<>();
        List<T> items = getItems(card);
        if (CollectionUtils.valid(items)) {
            int rowCount;
            int cur = 0;
            // At most card_shownum items are shown, even if more are present. For example, with 10
            // items and card_shownum 6, max is 6.
            int max = Math.min(card.card_shownum, items.size());
            int cellCount = getCellCount();
            // All items go into one model at position 0 and row 0. The rowCount passed is max, the
            // item count, not 1.
            if (cellCount <= 0) {
                //! 全部显示, 最简单 &_&!
                addItem(result, holder, card, mode, items.subList(0, max), cur, 0, max);
            } else {
                // Each item becomes its own model, and row equals the item index. For example,
                // with max 3 this gives rows 0, 1 and 2, each with rowCount 3.
                if (cellCount == 1) {
                    for (int i = 0; i < max; i++) {
                        addItem(result, holder, card, mode, items.subList(i, i + 1), i, i, max);
                    }
                } else {
                    // Fewer items than one full row become a single partial model, unless the
                    // discard rule drops them.
                    if (max < cellCount) {
                        if (!shouldDiscardedOnLessThanCellCount(card)) {
                            addItem(result, holder, card, mode, items.subList(0, max), cur, 0, max);
                        }
                    } else {
                        // Only full rows are counted here. For example, with max 7 and cellCount
                        // 3, rowCount is 2, and the loop emits items 0-2 and 3-5 with rowCount 2.
                        // Then 7 % 3 = 1 leaves item 6, which is emitted at position 6, row 2,
                        // rowCount 3 unless the discard rule drops it.
                        rowCount = max / cellCount;
                        for (int i = 0; i < rowCount; i++) {
                            addItem(result, holder, card, mode, items.subList(cur, cur + cellCount), cur, i, rowCount);
                            cur += cellCount;
                        }
                        if (max % cellCount > 0 && !shouldDiscardedOnLessThanCellCount(card)) {
                            addItem(result, holder, card, mode, items.subList(rowCount * cellCount, max), rowCount
                                    * cellCount, rowCount, rowCount + 1);
                        }
                    }
                }
            }
        } else if (card.getAdStr() != null) {
            // 广告卡没有填充物料
            AbstractCardModel model = new EmptyViewCardModel(0, holder);
            // An ad card without items gets an empty placeholder model, so the card is still kept
            // instead of being returned as null.
            result.add(model);
        } else {
            // No items and no ad string returns null, which makes the base build return null for
            // the whole card.
            return null;
        }
        return result;
    }

    private void addItem(List<AbstractCardModel> result, CardModelHolder holder, Card card, CardMode mode, List<T> items,
                         int position, int row, int rowCount) {
        // Empty groups produce nothing, including the case where max is 0.
        if (!items.isEmpty()) {
            // newModel receives a copy of the group, not a subList view backed by the card's item
            // list.
            AbstractCardModel model = newModel(holder, card, new ArrayList<>(items), position, row, rowCount);
            // When newModel returns null, neither divider is added for that group.
            if (model != null) {
                // Per group, the order is: divider above, then the model, then the divider below.
                if (hasCustomDividerAboveCardItem(card, model, row, rowCount)) {
                    AbstractCardModel customDivider = createCustomDividerAboveCardItem(holder, card, model, row,
                            rowCount);
                    if (customDivider != null) {
                        result.add(customDivider);
                    }
                }
                result.add(model);
                if (hasCustomDividerBelowCardItem(card, model, row, rowCount)) {
                    AbstractCardModel customDivider = createCustomDividerBelowCardItem(holder, card, model, row,
                            rowCount);
                    if (customDivider != null) {
                        result.add(customDivider);
                    }
                }
            }
        }
    }

    @Override
    protected List<AbstractCardModel> onCreateCustomCardItems(CardModelHolder holder, CustomCard card, CardMode mode,
                                                              BuilderAttachment attachment) {
        // Custom cards produce no items through this builder.
        return Collections.emptyList();
    }

    /**
     * Defaults to false, so no divider is placed below each item model unless a subclass overrides
     * this.
     */
    protected boolean hasCustomDividerBelowCardItem(Card card, AbstractCardModel model, int row, int rowCount) {
        return false;
    }

    protected AbstractCardModel createCustomDividerBelowCardItem(CardModelHolder holder, Card card,
                                                                 AbstractCardModel model, int row, int rowCount) {
        // On pad, the divider gets an explicit horizontal style with size 1 and a fixed color
        // value. Elsewhere, the Divider keeps its defaults.
        if (QYProperties.isClientPad()) {
            Divider divider = new Divider(card);
            // 默认横线分割线，线粗为1
            divider.style = new Divider.DividerStyle();
            divider.style.color = 16777216;
            divider.style.size = 1;
            divider.style.horizontal = true;
            return new LineDividerCardModel(divider, holder);
        }
        return new LineDividerCardModel(new Divider(card), holder);
    }

    /**
     * Defaults to false, so no divider is placed above each item model unless a subclass overrides
     * this.
     */
    protected boolean hasCustomDividerAboveCardItem(Card card, AbstractCardModel model, int row, int rowCount) {
        return false;
    }

    protected AbstractCardModel createCustomDividerAboveCardItem(CardModelHolder holder, Card card,
                                                                 AbstractCardModel model, int row, int rowCount) {
        return new LineDividerCardModel(new Divider(card), holder);
    }

    @Override
    protected AbstractCardModel createCustomDividerBelowHeader(CardModelHolder holder, CardTopBanner topBanner) {
        AbstractCardModel divider = null;
        if (QYProperties.isClientPad()) {
            // On pad, the divider is built from the banner's own card. A null banner or null
            // banner card gives null, so the base build adds no divider.
            Card card = topBanner != null && topBanner.card != null ? topBanner.card : null;
            if (card != null) {
                Divider d = new Divider(card);
                // 默认横线分割线，线粗为1
                d.style = new Divider.DividerStyle();
                d.style.color = 16777216;
                d.style.size = 1;
                d.style.horizontal = true;
                divider = new LineDividerCardModel(d, holder);
            }
        } else {
            // Off pad, this uses the base class's plain line divider built from the holder's card.
            divider = super.createCustomDividerBelowHeader(holder, topBanner);
        }
        return divider;
    }

}
