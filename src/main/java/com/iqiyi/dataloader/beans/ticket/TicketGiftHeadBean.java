/*
 * Head bean whose itemData refers to another BaseTicketGiftBean, so it shares that object instead
 * of copying it.
 */
package com.iqiyi.dataloader.beans.ticket;

/**
 * 月票和礼物头部bean信息
 */
public class TicketGiftHeadBean extends BaseTicketGiftBean {

    public BaseTicketGiftBean itemData; //指针共享数据
}
