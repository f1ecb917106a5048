package com.iqiyi.qyplayercardview.portraitv3.helper;

import org.velreren.basecard.v3.data.Card;

/**
 * Settings of the player page's cards that the server sends in a card's kv pairs.
 */
public class PortraitCardHelper {
    private PortraitCardHelper() {
    }

    /** The card turns the comment input off ("inputBoxEnable" "0"), so its comments take no reply. */
    public static boolean isReplyDisabled(Card card) {
        return card != null && card.kvPair != null && "0".equals(card.kvPair.get("inputBoxEnable"));
    }
}
