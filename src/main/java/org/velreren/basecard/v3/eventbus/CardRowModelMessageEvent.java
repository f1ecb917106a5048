package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.v3.adapter.ICardAdapter;

/**
 * A message to the cards whose msg_key is the action: msgData is a query string (its msg_type
 * picks the handler), the adapter the page that sent it.
 */
public class CardRowModelMessageEvent extends BaseMessageEvent<CardRowModelMessageEvent> {

    private ICardAdapter mCardAdapter;

    private String mMsgData;

    public CardRowModelMessageEvent setCardAdapter(ICardAdapter cardAdapter) {
        mCardAdapter = cardAdapter;
        return this;
    }

    public String getMsgData() {
        return mMsgData;
    }

    public CardRowModelMessageEvent setMsgData(String msgData) {
        mMsgData = msgData;
        return this;
    }
}
