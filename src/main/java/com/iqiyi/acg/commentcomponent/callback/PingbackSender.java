package com.iqiyi.acg.commentcomponent.callback;

/**
 * Implemented by the comment screens: the comment widgets hand their click pingbacks (page, block, seat) to the
 * screen that hosts them.
 */
public interface PingbackSender {
    void sendClickPingBack(String rpage, String block, String rseat);
}
