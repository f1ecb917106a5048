/*
 * Static wrappers around CardListParserNew that pass CardBuilderFactory.INSTANCE on every call and
 * turn null or empty input into an empty or null result instead of calling the parser.
 */
package com.velreren.card.tool;

import com.velreren.card.CardBuilderFactory;

import java.util.Collections;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.CardListParserNew;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;

public class CardListParserTool {

    private CardListParserTool(){}

    public static List<CardModelHolder> parse(Page page) {
        // The default is Collections.emptyList(), which is immutable, so callers must not add to
        // the list returned for a null page or empty cards.
        List<CardModelHolder> result = Collections.emptyList();
        if (null == page) {
            return result;
        }

        if (null != page.cards && !page.cards.isEmpty()) {
            result = CardListParserNew.parse(page, CardBuilderFactory.INSTANCE);
        }
        return result;
    }

    /**
     * Same guards as parse(Page), but checks and parses page.rightCards instead of page.cards.
     */
    public static List<CardModelHolder> parseRightCards(Page page) {
        List<CardModelHolder> result = Collections.emptyList();
        if (null == page) {
            return result;
        }

        if (null != page.rightCards && !page.rightCards.isEmpty()) {
            result = CardListParserNew.parseRightCards(page, CardBuilderFactory.INSTANCE);
        }
        return result;    }

    /**
     * Parses a single card with CardMode.DEFAULT() and a null last argument; a null card yields
     * null rather than an empty holder.
     */
    public static CardModelHolder parse(Card card) {
        if (card != null) {
            return CardListParserNew.parse(card, CardBuilderFactory.INSTANCE, CardMode.DEFAULT(), null);
        }
        return null;
    }
}
