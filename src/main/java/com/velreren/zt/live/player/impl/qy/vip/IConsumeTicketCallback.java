package com.velreren.zt.live.player.impl.qy.vip;

/** The outcome of using a viewing ticket (or a purchase) for the live content. */
public interface IConsumeTicketCallback {
    void onSuccess();

    /** msg: the server's reason, or empty. */
    void onFail(String msg);
}
