package org.velreren.basecard.common.data;

import java.util.List;

/**
 * A page of cards: removing a page from an adapter removes its cards.
 */
public interface IPage {

    <T extends ICard> List<T> getCards();
}
