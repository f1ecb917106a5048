/*
 * Converts the cards of a page, or any list of cards, into initialized CardModelHolder objects.
 * The page overloads pick either the page's cards or its rightCards and pass them to the list
 * overload with the default mode when none is given. The list overload walks the cards in order
 * and gives each original card its data manager through a BuilderAttachment. It then hands the
 * card to the single-card parse and keeps only holders that have a valid model list. The
 * single-card parse chooses a builder from the factory by show_type, subshow_type and mode, builds
 * the holder, and calls initialized on it.
 */
package org.velreren.basecore.card.builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.BaseCard.CardFromType;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.custom.CustomCard;

// 在解析时，将BuilderAttachment载体传进去
public class CardListParserNew {
    /**
     * Private constructor: the class only offers static methods.
     */
    private CardListParserNew() {
    }

    public static List<CardModelHolder> parse(Page page, IOptCardBuilderFactory factory, CardMode mode) {
        // Callers get an empty list instead of null when the page or factory is missing.
        if (page == null || factory == null) {
            // 这里不能return null
            return Collections.emptyList();
        }
        return parse(page.cards, factory, mode);
    }

    public static List<CardModelHolder> parse(Page page, IOptCardBuilderFactory factory) {
        return parse(page, factory, CardMode.DEFAULT());
    }

    public static List<CardModelHolder> parseRightCards(Page page, IOptCardBuilderFactory factory, CardMode mode) {
        if (page == null || factory == null) {
            return Collections.emptyList();
        }
        // This follows the same path as parse, but for the page's rightCards list.
        return parse(page.rightCards, factory, mode);
    }

    public static List<CardModelHolder> parseRightCards(Page page, IOptCardBuilderFactory factory) {
        return parseRightCards(page, factory, CardMode.DEFAULT());
    }

    public static List<CardModelHolder> parse(List<? extends BaseCard> dataList, IOptCardBuilderFactory factory, CardMode mode) {
        if (CollectionUtils.isNullOrEmpty(dataList)) {
            // 这里不能return null
            return Collections.emptyList();
        }
        // The result list is wrapped as synchronized, so later calls on it lock on the wrapper.
        List<CardModelHolder> result = Collections.synchronizedList(new ArrayList<CardModelHolder>());
        Iterator<? extends BaseCard> li = dataList.listIterator();
        if (li != null) {
            // A ConcurrentModificationException while iterating stops the loop. It is logged, and
            // the holders parsed before it are still returned.
            try {
                while (li.hasNext()) {
                    BaseCard bc = li.next();
                    BuilderAttachment ba = null;
                    if (bc.getCardFromType() == CardFromType.ORIGINAL) {
                        Card card = (Card) bc;
                        // An attachment is created only when the card has a data manager.
                        // Otherwise null is passed, and build leaves the holder's manager unset.
                        if (card.getCardDataMgr() != null) {
                            ba = new BuilderAttachment();
                            ba.cardDataManager = card.getCardDataMgr();
                        }
                    }
                    CardModelHolder m = parse(bc, factory,
                            mode, ba);
                    // Null holders and holders whose model list is not valid are left out, so the
                    // result has no empty cards.
                    if (m != null && CollectionUtils.valid(m.mModelList)) {
                        result.add(m);
                    }
                }
            } catch (ConcurrentModificationException e) {
                CardLog.e("CardListParserNew", e);
            }
        }
        return result;
    }

    @SuppressWarnings("rawtypes")
    public static CardModelHolder parse(BaseCard card, IOptCardBuilderFactory factory,
                                        CardMode mode, BuilderAttachment attachment) {
        CardModelHolder model = null;
        if (card != null && factory != null) {
            // The builder is chosen by show_type, subshow_type and mode. When the factory has
            // none, the card yields null.
            IOptCardBuilder builder = factory.getBuilder(card.show_type, card.subshow_type, mode);
            if (builder != null) {
                // From-types other than ORIGINAL and CUSTOM leave model null.
                if (card.getCardFromType() == CardFromType.ORIGINAL) {
                    Card c = (Card) card;
                    model = builder.build(c, mode, attachment);
                } else if (card.getCardFromType() == CardFromType.CUSTOM) {
                    CustomCard cc = (CustomCard) card;
                    model = builder.build(cc, mode, attachment);
                }
            }
            if (model != null) {
                // initialized is called only after the model list has been built, and only for a
                // non-null holder.
                model.initialized();
            }
        }
        return model;
    }
}
