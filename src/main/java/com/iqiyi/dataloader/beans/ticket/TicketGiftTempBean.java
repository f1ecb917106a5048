/*
 * Subclass whose type starts at 1 and whose height starts at 0.
 */
package com.iqiyi.dataloader.beans.ticket;

/**
 * 预留Bean
 */
public class TicketGiftTempBean extends BaseTicketGiftBean {
    public int type = 1;

    public int height;


}
