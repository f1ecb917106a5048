/*
 * Groups two option lists: month-ticket purchase choices and month-ticket card sending rules. Each
 * list is a private field with a plain getter and setter, and each stays null until set. toString
 * prints both lists through List.toString, so each element's own toString decides how it appears.
 * This makes the output useful for logging the whole structure in one call. The two element types
 * are static nested classes, so they are created on their own and are referred to as
 * MonthTicketStrategyInfo.MonthTicketBuyStrategyBean and
 * MonthTicketStrategyInfo.MonthTicketCardSendStrategyBean.
 */
package com.iqiyi.dataloader.beans.ticket;

import java.util.List;

public class MonthTicketStrategyInfo {
    /**
     * The element type is the nested class below, not the same-named class inside
     * FansTicketRankDetailInfo.
     */
    private List<MonthTicketBuyStrategyBean> monthTicketBuyStrategy;
    /**
     * The element type is the card sending rule bean, with counts, a user type and a message.
     */
    private List<MonthTicketCardSendStrategyBean> monthTicketCardSendStrategy;

    public List<MonthTicketBuyStrategyBean> getMonthTicketBuyStrategy() {
        return monthTicketBuyStrategy;
    }

    public List<MonthTicketCardSendStrategyBean> getMonthTicketCardSendStrategy() {
        return monthTicketCardSendStrategy;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so changes made to the list afterwards
     * are visible here.
     */
    public void setMonthTicketBuyStrategy(List<MonthTicketBuyStrategyBean> monthTicketBuyStrategy) {
        this.monthTicketBuyStrategy = monthTicketBuyStrategy;
    }

    public void setMonthTicketCardSendStrategy(List<MonthTicketCardSendStrategyBean> monthTicketCardSendStrategy) {
        this.monthTicketCardSendStrategy = monthTicketCardSendStrategy;
    }

    @Override
    public String toString() {
        // A null list prints as null, and an empty list prints as [].
        return "MonthTicketStrategyInfo{" +
                "monthTicketBuyStrategy=" + monthTicketBuyStrategy +
                ", monthTicketCardSendStrategy=" + monthTicketCardSendStrategy +
                '}';
    }

    /**
     * Each rule pairs sendTimes and sendCount ints with userType and sendMsg strings. The ints
     * default to 0 and the strings default to null.
     */
    public static class MonthTicketCardSendStrategyBean {
        private int sendTimes;
        /**
         * userType is free text; no set of allowed values is checked in this class.
         */
        private String userType;
        private String sendMsg;
        private int sendCount;

        public int getSendCount() {
            return sendCount;
        }

        public String getSendMsg() {
            return sendMsg;
        }

        public int getSendTimes() {
            return sendTimes;
        }

        public String getUserType() {
            return userType;
        }

        public void setSendCount(int sendCount) {
            this.sendCount = sendCount;
        }

        public void setSendMsg(String sendMsg) {
            this.sendMsg = sendMsg;
        }

        public void setSendTimes(int sendTimes) {
            this.sendTimes = sendTimes;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        @Override
        public String toString() {
            // The two strings are quoted and the two ints are printed bare.
            return "MonthTicketCardSendStrategyBean{" +
                    "sendTimes=" + sendTimes +
                    ", userType='" + userType + '\'' +
                    ", sendMsg='" + sendMsg + '\'' +
                    ", sendCount=" + sendCount +
                    '}';
        }
    }

    /**
     * Same four int fields and toString format as
     * FansTicketRankDetailInfo.MonthTicketBuyStrategyBean, but it is a separate type.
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
            return "MonthTicketBuyStrategyBean{" +
                    "count=" + count +
                    ", qidianCount=" + qidianCount +
                    ", qidouCount=" + qidouCount +
                    ", discount=" + discount +
                    '}';
        }
    }
}
