package com.velreren.zt.live.room.liveroom.gift.panel;

import com.velreren.zt.live.room.bean.liveroom.gift.GiftDataContainer;

/**
 * Where the gift panel gets its data: the balance and gift list requests (answered through
 * NotificationCenter), the loaded gifts and stars in the panel's form, and the present request.
 */
public interface GiftDataSource {
    void requestGiftBalance();

    void requestGiftStars();

    GiftDataContainer getGiftData();

    void presentGift(String giftId, String giftNum, String starId, int giftPay, GiftDataAdapter.PresentCallback listener);
}
