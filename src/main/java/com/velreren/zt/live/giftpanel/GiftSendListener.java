package com.velreren.zt.live.giftpanel;

import com.velreren.zt.live.giftpanel.bean.GiftInfo;

/**
 * A gift cell's send: the count and the gift.
 */
public interface GiftSendListener {
    void onGiftSend(String num, GiftInfo giftInfo);
}
