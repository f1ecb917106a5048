package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Asks the video block of one card to show the danmaku tip (VIDEO_DANMAKU_OPEN).
 */
public class DanmakuTipMessageEvent extends BaseMessageEvent<DanmakuTipMessageEvent> {

    private CardModelHolder mCardModelHolder;

    public CardModelHolder getCardModelHolder() {
        return mCardModelHolder;
    }

    public DanmakuTipMessageEvent setCardModelHolder(CardModelHolder cardModelHolder) {
        mCardModelHolder = cardModelHolder;
        return this;
    }
}
