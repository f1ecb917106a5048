package com.iqiyi.dataloader.beans.ticket;

import java.util.List;

/**
 *   中间Bean，礼物详情与排行数据融合
 *
 */
public class GiftAllBean {


    /**
     * Both detail slots share one type. Each stays null until assigned on its own.
     */
    public FansGfitRankDetailInfo giftDetail;

    public FansGfitRankDetailInfo giftDetail2;

    public List<FansTicketListInfo> giftList;
    public List<FansTicketListInfo> giftTotalList;
}
