package org.velreren.basecore.card.event;

/**
 * The two groups of card click types: the page's own (CUSTOM) and the cards' common ones
 * (DEFAULT). The app's click types extend both groups with their numbers.
 */
public class EventType {

    /** Click types a page defines for its own cards. */
    public class CUSTOM {
    }

    /** Click types every card page handles. */
    public class DEFAULT {
    }
}
