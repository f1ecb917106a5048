/*
 * Holds a user's remaining month-ticket state: a card count, a ticket count and two flags about
 * receiving cards. All four fields are private with plain getters and setters, so values are
 * stored as given, negatives included. A count that was never set reads 0, and a flag that was
 * never set reads false. toString prints every field, so a logged instance shows the full state.
 */
package com.iqiyi.dataloader.beans.ticket;

/**
 * 用户剩余月票信息。
 */
public class UserTicketFindInfo {
    /**
     * This card count is separate from monthTicketCount, and neither value is derived from the
     * other here.
     */
    private int monthTicketCardCount;
    /**
     * The member and normal card flags are independent booleans, so both can be true at the same
     * time.
     */
    private boolean receiveMemberMonthTicketCard;
    private boolean receiveNormalMonthTicketCard;
    private int monthTicketCount;

    public int getMonthTicketCardCount() {
        return monthTicketCardCount;
    }

    public int getMonthTicketCount() {
        return monthTicketCount;
    }

    public boolean isReceiveMemberMonthTicketCard() {
        return receiveMemberMonthTicketCard;
    }

    public boolean isReceiveNormalMonthTicketCard() {
        return receiveNormalMonthTicketCard;
    }

    public void setMonthTicketCardCount(int monthTicketCardCount) {
        this.monthTicketCardCount = monthTicketCardCount;
    }

    public void setMonthTicketCount(int monthTicketCount) {
        this.monthTicketCount = monthTicketCount;
    }

    public void setReceiveMemberMonthTicketCard(boolean receiveMemberMonthTicketCard) {
        this.receiveMemberMonthTicketCard = receiveMemberMonthTicketCard;
    }

    public void setReceiveNormalMonthTicketCard(boolean receiveNormalMonthTicketCard) {
        this.receiveNormalMonthTicketCard = receiveNormalMonthTicketCard;
    }

    @Override
    public String toString() {
        return "UserTicketFindInfo{" +
                "monthTicketCardCount=" + monthTicketCardCount +
                ", receiveMemberMonthTicketCard=" + receiveMemberMonthTicketCard +
                ", receiveNormalMonthTicketCard=" + receiveNormalMonthTicketCard +
                ", monthTicketCount=" + monthTicketCount +
                '}';
    }
}
