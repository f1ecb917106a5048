package org.velreren.basecard.v3.eventbus;

/**
 * Tells the cards of a page about the skin: one is applied or cleared (CARD_APPLY_SKIN,
 * CARD_CLEAR_SKIN), the skin row scrolls (SKIN_SCROLL_LEFT), its edit button hides or changes.
 * Whether the skin list is being edited (its delete buttons show) is one state for all cards.
 */
public class SkinMessageEvent extends BaseMessageEvent<SkinMessageEvent> {

    private static volatile boolean sIsEditting;

    public static boolean getIsEditting() {
        return sIsEditting;
    }

    public static void setIsEditting(boolean isEditting) {
        sIsEditting = isEditting;
    }
}
