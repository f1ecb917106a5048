/*
 * Bundles one month-ticket detail with two ranking-entry lists; all three public fields start
 * null.
 */
package com.iqiyi.dataloader.beans.ticket;

import java.util.List;

/**
 *  中间Bean，月票详情与排行数据融合
 *
 */
public class TicketAllBean {


    //月票
    public FansTicketRankDetailInfo ticketDetail;
    //月票
    public List<FansTicketListInfo> ticketList;
    public List<FansTicketListInfo> ticketTotalList;
}
