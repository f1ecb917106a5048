package com.iqiyi.dataloader.beans.ticket;

/**
 * 月票和礼物的父类，目前为空类
 */
public class BaseTicketGiftBean {

}
