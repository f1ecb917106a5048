package org.velreren.card.v3.page.error;

import org.velreren.basecard.v3.data.Page;

/** A page that came back with no cards to show. */
public class NoCardsException extends Exception {
    private final Page mPage;

    public NoCardsException(Page page) {
        super("no cards in page");
        mPage = page;
    }

    public Page getPage() {
        return mPage;
    }
}
