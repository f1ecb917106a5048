package com.velreren.zt.live.room.bean.liveroom.gift;

/**
 * The user's gift balance as the gift service answers it (posted with NID_RESPONSE_GIFT_BALANCE);
 * a gift's result carries it too. The gift panel shows the balance.
 */
public class Balance {
    private long balance;

    public long getBalance() {
        return balance;
    }
}
