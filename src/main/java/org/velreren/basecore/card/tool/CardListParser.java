/*
 * Converts card data into CardModelHolder objects by asking a CardBuilderFactory for a builder
 * keyed by show_type, subshow_type and mode. The list overloads walk the cards in order, parse
 * each one and drop those that yield no holder; the Page overloads unwrap page.cards first. The
 * single-card paths give the builder its mode, data and card manager, call build, and then call
 * initialized on a non-null result. A null factory is rejected with CardException, but only after
 * a null or empty input has already returned an empty list.
 */
package org.velreren.basecore.card.tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.CardException;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.custom.CustomCard;

public class CardListParser {

    private CardListParser() {

    }

    /**
     * 卡片解析.
     */
    public static List<CardModelHolder> parse(List<Card> cards, CardBuilderFactory factory, CardMode mode) {
        // This path returns an immutable empty list, while a non-empty input returns a
        // synchronized ArrayList, so callers that add to the result cannot rely on it being
        // mutable.
        if (cards == null || cards.isEmpty()) {
            return Collections.emptyList();
        }
        if (factory == null) {
            throw new CardException("The CardBuilderFactory parameter can't be null.");
        }
        List<CardModelHolder> modelList = Collections.synchronizedList(new ArrayList<CardModelHolder>());
        Iterator<Card> iterator = cards.listIterator();
        if (iterator != null) {
            // If the list changes during iteration, the exception is logged and the holders built
            // so far are returned, so the result can be partial.
            try {
                while (iterator.hasNext()) {
                    Card card = iterator.next();
                    CardModelHolder model = parse(card, factory, mode);
                    if (model != null) {
                        modelList.add(model);
                    }
                }
            } catch (ConcurrentModificationException e) {
                CardLog.e("CardListParser", e);
            }
        }
        return modelList;
    }

    public static CardModelHolder parse(BaseCard model, CardBuilderFactory factory, CardMode mode) {
        if (model == null) {
            return null;
        }
        if (factory == null) {
            throw new CardException("The CardBuilderFactory parameter can't be null.");
        }
        CardModelHolder cardHolder = null;
        //区分是普通卡还是自定义卡
        ICardBuilder cardBuilder = factory.getBuilder(model.show_type, model.subshow_type, mode);
        if (cardBuilder != null) {
            cardBuilder.setCardMode(mode);
            if (model instanceof Card && cardBuilder instanceof CardBuilder) {
                cardBuilder.setCardData(model);
                ((CardBuilder) cardBuilder).setCardMgr(((Card) model).getCardDataMgr());
                cardHolder = cardBuilder.build();
                if (cardHolder != null) {
                    cardHolder.initialized();
                }
            } else if (model instanceof CustomCard && cardBuilder instanceof CustomCardBuilder) {
                cardBuilder.setCardData(model);
                cardHolder = cardBuilder.build();
                if (cardHolder != null) {
                    cardHolder.initialized();
                }
            }
        }

        return cardHolder;
    }

    public static CardModelHolder parse(Card model, Card dependedModel, CardBuilderFactory factory, CardMode mode) {
        if (model == null) {
            return null;
        }
        if (factory == null) {
            throw new CardException("The CardBuilderFactory parameter can't be null.");
        }
        CardModelHolder cardHolder = null;
        CardLog.d("CardParser.parse(), ", "showtype= " + model.show_type + ", subshowtype= " +
            model.subshow_type);
        ICardBuilder cardBuilder = factory.getBuilder(model.show_type, model.subshow_type, mode);
        if (cardBuilder != null) {
            cardBuilder.setCardMode(mode);
            // Unlike the BaseCard overload, only CardBuilder instances are used here, and the
            // depended card is handed to the builder before build.
            if (cardBuilder instanceof CardBuilder) {
                cardBuilder.setCardData(model);
                ((CardBuilder) cardBuilder).setCardDepended(dependedModel);
                ((CardBuilder) cardBuilder).setCardMgr(model.getCardDataMgr());
                cardHolder = cardBuilder.build();
                if (cardHolder != null) {
                    cardHolder.initialized();
                }
            }
        }
        return cardHolder;
    }

    public static List<CardModelHolder> parse(List<Card> cards, CardBuilderFactory factory) {
        return parse(cards, factory, CardMode.DEFAULT());
    }

    /**
     * 根据新的数据解析卡model 列表.
     */
    public static List<CardModelHolder> parse(Page page, CardBuilderFactory factory) {
        if (page == null) {
            return Collections.emptyList();
        }
        // Uses CardMode.DEFAULT() and, unlike the three-argument Page overload, does not lock on
        // Page.class.
        return parse(page.cards, factory, CardMode.DEFAULT());
    }

    /**
     * 根据新的数据解析出新的 CardModel 列表.
     */
    public static List<CardModelHolder> parse(Page page, CardBuilderFactory factory, CardMode mode) {
        if (page == null) {
            return Collections.emptyList();
        }
        // Locks on the Page class, so these parses run one at a time across all pages; this only
        // excludes other code that also locks Page.class.
        synchronized (Page.class) {
            return parse(page.cards, factory, mode);
        }
    }

    /**
     * 卡片建造者工厂接口.
     */
    public interface CardBuilderFactory {

        /**
         * A null return makes parse skip that card.
         */
        ICardBuilder getBuilder(int showType, int subShowType, CardMode mode);

    }
}
