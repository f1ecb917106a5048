/*
 * Carries a comic's month-ticket ranking detail: its rank, several ticket counters, picture,
 * title, period boundaries and a list of purchase options. Every field is private with a plain
 * getter and setter, so values pass through unchecked and unconverted. An int that was never set
 * reads 0, and a String or list that was never set reads null. It extends BaseTicketGiftBean, so
 * it can be held by TicketAllBean.ticketDetail or by a TicketGiftHeadBean's itemData.
 */
package com.iqiyi.dataloader.beans.ticket;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable is declared here, but the superclass is not Serializable. Its fields are therefore
 * not written, and its implicit no-argument constructor runs on read.
 */
public class FansTicketRankDetailInfo extends BaseTicketGiftBean implements Serializable {
    private int comicRank;
    private String comicPic;
    /**
     * endHour and endDay are ints kept beside the textual endDate and startDate, and nothing in
     * this class keeps them consistent with each other.
     */
    private int endHour;
    private int comicCount;
    private String endDate;
    private int endDay;
    private int comicMonthTicketCount;
    private int lastComicMonthTicketCount;
    private String title;
    private int firstComicMonthTicketCount;
    private String startDate;
    private int previewComicMonthTicketCount;

    /**
     * The element type is the nested class below. It is a different type from
     * MonthTicketStrategyInfo.MonthTicketBuyStrategyBean even though both have the same four
     * fields, so a list of one cannot be assigned to the other.
     */
    private List<MonthTicketBuyStrategyBean> monthTicketBuyStrategy;
    private boolean receiveMemberMonthTicketCard;
    public int getComicCount() {
        return comicCount;
    }

    public int getComicMonthTicketCount() {
        return comicMonthTicketCount;
    }

    public String getComicPic() {
        return comicPic;
    }

    public int getComicRank() {
        return comicRank;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getEndDay() {
        return endDay;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getFirstComicMonthTicketCount() {
        return firstComicMonthTicketCount;
    }

    public int getLastComicMonthTicketCount() {
        return lastComicMonthTicketCount;
    }

    /**
     * The accessor pair is named for monthTicketBuyStrategyBean while the field is
     * monthTicketBuyStrategy. Tools that map by bean accessors see the first name, and tools that
     * map by field see the second.
     */
    public List<MonthTicketBuyStrategyBean> getMonthTicketBuyStrategyBean() {
        return monthTicketBuyStrategy;
    }

    public int getPreviewComicMonthTicketCount() {
        return previewComicMonthTicketCount;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTitle() {
        return title;
    }

    public boolean isReceiveMemberMonthTicketCard() {
        return receiveMemberMonthTicketCard;
    }

    public void setComicCount(int comicCount) {
        this.comicCount = comicCount;
    }

    public void setComicMonthTicketCount(int comicMonthTicketCount) {
        this.comicMonthTicketCount = comicMonthTicketCount;
    }

    public void setComicPic(String comicPic) {
        this.comicPic = comicPic;
    }

    public void setComicRank(int comicRank) {
        this.comicRank = comicRank;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setFirstComicMonthTicketCount(int firstComicMonthTicketCount) {
        this.firstComicMonthTicketCount = firstComicMonthTicketCount;
    }

    public void setLastComicMonthTicketCount(int lastComicMonthTicketCount) {
        this.lastComicMonthTicketCount = lastComicMonthTicketCount;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through the
     * getter.
     */
    public void setMonthTicketBuyStrategyBean(List<MonthTicketBuyStrategyBean> monthTicketBuyStrategy) {
        this.monthTicketBuyStrategy = monthTicketBuyStrategy;
    }

    public void setPreviewComicMonthTicketCount(int previewComicMonthTicketCount) {
        this.previewComicMonthTicketCount = previewComicMonthTicketCount;
    }

    /**
     * Plain flag setter; the default before any call is false.
     */
    public void setReceiveMemberMonthTicketCard(boolean receiveMemberMonthTicketCard) {
        this.receiveMemberMonthTicketCard = receiveMemberMonthTicketCard;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints the eleven scalar fields other than the card flag. The purchase-option list and
        // receiveMemberMonthTicketCard are not included, so their values never appear in this
        // output.
        return "FansTicketRankDetailInfo{" +
                "comicRank=" + comicRank +
                ", comicPic='" + comicPic + '\'' +
                ", endHour=" + endHour +
                ", comicCount=" + comicCount +
                ", endDate='" + endDate + '\'' +
                ", endDay=" + endDay +
                ", comicMonthTicketCount=" + comicMonthTicketCount +
                ", lastComicMonthTicketCount=" + lastComicMonthTicketCount +
                ", title='" + title + '\'' +
                ", firstComicMonthTicketCount=" + firstComicMonthTicketCount +
                ", startDate='" + startDate + '\'' +
                '}';
    }

    /**
     * Static nested, so instances are created without an outer object. Each entry holds four ints
     * that all default to 0.
     */
    public static class MonthTicketBuyStrategyBean {
        private int count;
        private int qidianCount;
        private int qidouCount;
        private int discount;

        public int getCount() {
            return count;
        }

        public int getDiscount() {
            return discount;
        }

        public int getQidianCount() {
            return qidianCount;
        }

        public int getQidouCount() {
            return qidouCount;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public void setQidianCount(int qidianCount) {
            this.qidianCount = qidianCount;
        }

        public void setQidouCount(int qidouCount) {
            this.qidouCount = qidouCount;
        }

        @Override
        public String toString() {
            // Prints the four ints in declaration order, which is also what a List of these beans
            // shows when the list itself is printed.
            return "MonthTicketBuyStrategyBean{" +
                    "count=" + count +
                    ", qidianCount=" + qidianCount +
                    ", qidouCount=" + qidouCount +
                    ", discount=" + discount +
                    '}';
        }
    }
}
