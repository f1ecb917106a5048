package org.velreren.basecard.common.data;

/**
 * A card of a page, whichever card framework (v2 or v3) built it: the adapters keep their view
 * holders by card and find them again by its alias name.
 */
public interface ICard {

    /** Where the card's data came from. */
    enum CardSource {
        DEFAULT
    }

    CardSource cardSource();

    /** The name the card is found by in its adapter; empty for none. */
    String getAliasName();

    /** The page that holds the card. */
    IPage getPage();
}
