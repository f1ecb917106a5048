/*
 * Holds three ranking entries in public fields; any of them stays null unless assigned.
 */
package com.iqiyi.dataloader.beans.ticket;

/**
 * 月票和礼物榜信息，前三名
 */
public class TicketGiftRankBean extends BaseTicketGiftBean {

    public FansTicketListInfo first;
    public FansTicketListInfo second;
    public FansTicketListInfo third;

}
