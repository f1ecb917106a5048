/*
 * Turns one card definition into a CardModelHolder and the ordered list of view models that the
 * card displays. The three-argument build creates the holder for an original or custom card,
 * applies the mode and the optional data manager from the attachment, and then calls the
 * four-argument build to fill mModelList. That list is assembled in a fixed order: top divider,
 * header with an optional divider below it, the items, footer with an optional divider above it,
 * and bottom divider. Subclasses supply the header, footer and item models through the abstract
 * hooks. They can turn on the header and footer dividers by overriding the has... checks, which
 * return false here.
 */
package org.velreren.basecore.card.builder;

import java.util.LinkedList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.BaseCard.CardFromType;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.custom.CustomCard;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.tool.CardBuilder;
import org.velreren.basecore.card.tool.CardDividerBuilder;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;
import org.velreren.basecore.properties.QYProperties;

public abstract class AbstractCardBuilder extends CardBuilder  implements IOptCardBuilder {
    protected PadModelCreater modelCreater;
    @Override
    public IOptCardBuilder setModelCreater(PadModelCreater creater) {
        this.modelCreater = creater;
        return this;
    }

    @Override
    public CardModelHolder build(BaseCard card) {
        // Uses the default mode and no attachment.
        return build(card, CardMode.DEFAULT());
    }

    @Override
    public CardModelHolder build(BaseCard card, CardMode mode) {
        return build(card, mode, null);
    }

    @Override
    public CardModelHolder build(BaseCard card, CardMode mode, BuilderAttachment attachment) {
        // Stays null for a null card or for a from-type other than ORIGINAL or CUSTOM, so the
        // caller receives null.
        CardModelHolder cardModel = null;
        if (card != null) {
            CardFromType fromType = card.getCardFromType();
            if (fromType == CardFromType.ORIGINAL) {
                cardModel = new CardModelHolder((Card) card);
            } else if (fromType == CardFromType.CUSTOM) {
                cardModel = new CardModelHolder((CustomCard) card);
            }
            if (cardModel != null) {
                // The mode and data manager are set on the holder before the list is built, so
                // hooks that read them from the holder see the same values as the ones passed in.
                cardModel.setCardMode(mode);
                if (attachment != null) {
                    cardModel.setCardMgr(attachment.cardDataManager);
                }
                // This can be null when the card has no items or a null definition;
                // CardListParserNew drops holders whose list is not valid.
                cardModel.mModelList = build(cardModel, card, mode, attachment);
            }
        }
        return cardModel;
    }


    /**
     * 卡片构建
     * @param holder 卡片Model对象
     * @param def      卡片定义信息
     * @return 卡片的Model列表，卡片为空或没有item时返回null
     */
    public LinkedList<AbstractCardModel> build(CardModelHolder holder, BaseCard def, CardMode mode, BuilderAttachment attachment) {
        // A null definition yields no list at all, not an empty one.
        if (def == null) {
            return null;
        }
        CardFromType fromType = def.getCardFromType();
        LinkedList<AbstractCardModel> result = new LinkedList<>();
        // The top divider is always the first entry when present.
        if (hasTopDivider(def, mode)) {
            AbstractCardDivider toDivider = CardDividerBuilder.createDivider(def.top_divider, holder);
            if (toDivider != null) {
                result.add(toDivider);
            }
        }
        if (fromType == CardFromType.ORIGINAL) {
            Card card = (Card) def;
            // A header is built when the top banner is effective. On pad, an effective bottom
            // banner that is not laid at the bottom also causes a header. For example, on pad a
            // card with no top banner and an effective bottom banner whose layBottom is false
            // still gets a header model.
            boolean hasHeader = card.top_banner != null && card.top_banner.effective;
            // pad上默认也可以显示bottom_banner
            boolean hasFooter = false;
            if (QYProperties.isClientPad()) {
                hasFooter = (card.bottom_banner != null && card.bottom_banner.effective && (card.bottom_banner != null && !card.bottom_banner.layBottom));
            }
            if ((hasHeader || hasFooter)) {
                AbstractCardModel header = createCardHeader(holder, def, mode, attachment);
                if (header != null) {
                    result.add(header);
                    // top banner下方的分割线
                    if (hasCustomDividerBelowHeader(card.top_banner)) {
                        AbstractCardModel customDivider = createCustomDividerBelowHeader(holder, card.top_banner);
                        if (customDivider != null) {
                            result.add(customDivider);
                        }
                    }
                }
            }
        }
        // When the items are not valid, the whole card returns null, and the header and top
        // divider already collected are discarded.
        List<AbstractCardModel> items = createCardItems(holder, def, mode, attachment);
        if (!CollectionUtils.valid(items)) {
            return null;
        }
        result.addAll(items);
        if (fromType == CardFromType.ORIGINAL) {
            Card card = (Card) def;
            // Off pad, any effective bottom banner makes a footer. On pad, only one with layBottom
            // true does. Together with the header test above, this means that on pad an effective
            // bottom banner goes either into the header slot or the footer slot, never both.
            boolean hasFooter = card.bottom_banner != null && card.bottom_banner.effective;
            if (QYProperties.isClientPad()) {
                hasFooter = hasFooter && card.bottom_banner.layBottom;
            }
            if (hasFooter) {
                AbstractCardModel footer = createCardFooter(holder, def, mode, attachment);
                if (footer != null) {
                    result.add(footer);
                    // bottom banner上方的分割线
                    if (hasCustomDividerAboveFooter(card.bottom_banner)) {
                        AbstractCardModel customDivider = createCustomDividerAboveFooter(holder, card.bottom_banner);
                        if (customDivider != null) {
                            // The divider is inserted at size - 1, just before the footer added
                            // above, so it sits above the footer. For example, in [top, header,
                            // item, footer] it lands at index 3 and pushes the footer to index 4.
                            result.add(result.size() - 1, customDivider);
                        }
                    }
                }
            }
        }
        // 分割线
        if (hasBottomDivider(def, mode)) {
            // The bottom divider is always the last entry when present.
            AbstractCardDivider bottomDivider = CardDividerBuilder.createDivider(def.bottom_divider, holder);
            if (bottomDivider != null) {
                result.add(bottomDivider);
            }
        }
        return result;
    }

    /**
     * The mode is ignored here; overrides can use it to decide per mode.
     */
    protected boolean hasTopDivider(BaseCard card, CardMode mode) {
        return card != null && card.top_divider != null && card.top_divider.has_divider;
    }

    protected boolean hasBottomDivider(BaseCard card, CardMode mode) {
        return card != null && card.bottom_divider != null && card.bottom_divider.has_divider;
    }




    /**
     * This dispatches on the from-type. Any type other than ORIGINAL is cast to CustomCard.
     */
    protected List<AbstractCardModel> createCardItems(CardModelHolder holder, BaseCard card, CardMode mode,
                                                      BuilderAttachment attachment) {
        CardFromType fromType = card.getCardFromType();
        if (fromType == CardFromType.ORIGINAL) {
            Card orig = (Card) card;
            return onCreateOriginalCardItems(holder, orig, mode, attachment);
        } else {
            CustomCard custom = (CustomCard) card;
            return onCreateCustomCardItems(holder, custom, mode, attachment);
        }
    }


    protected abstract AbstractCardModel createCardFooter(CardModelHolder holder, BaseCard def, CardMode mode,
                                                          BuilderAttachment attachment);

    protected abstract AbstractCardModel createCardHeader(CardModelHolder holder, BaseCard def, CardMode mode,
                                                          BuilderAttachment attachment);

    /**
     * Defaults to false, so no divider is placed below the header unless a subclass overrides
     * this.
     */
    protected boolean hasCustomDividerBelowHeader(CardTopBanner topBanner) {
        return false;
    }

    /**
     * Defaults to false, so no divider is placed above the footer unless a subclass overrides
     * this.
     */
    protected boolean hasCustomDividerAboveFooter(CardBottomBanner bottomBanner) {
        return false;
    }

    /**
     * The default divider is a plain line built from the holder's card.
     */
    protected AbstractCardModel createCustomDividerBelowHeader(CardModelHolder holder, CardTopBanner topBanner) {
        return new LineDividerCardModel(new Divider(holder.mCard), holder);
    }

    protected AbstractCardModel createCustomDividerAboveFooter(CardModelHolder holder, CardBottomBanner bottomBanner) {
        return new LineDividerCardModel(new Divider(holder.mCard), holder);
    }

    protected abstract List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder, Card card, CardMode mode,
                                                                         BuilderAttachment attachment);

    protected abstract List<AbstractCardModel> onCreateCustomCardItems(CardModelHolder holder, CustomCard card, CardMode mode,
                                                                       BuilderAttachment attachment);

}
