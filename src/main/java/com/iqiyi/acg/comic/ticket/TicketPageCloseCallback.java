/*
 * Lets a vote dialog ask its hosting screen to close.
 */
package com.iqiyi.acg.comic.ticket;

public interface TicketPageCloseCallback {
    void closePageCallBack();
}
