/*
 * Wraps a single public int, rechargeMonthTicketCard, which reads 0 until assigned.
 */
package com.iqiyi.dataloader.beans.ticket;

public class RechargeMonthTicketCardInfo {

    public int rechargeMonthTicketCard;

}
