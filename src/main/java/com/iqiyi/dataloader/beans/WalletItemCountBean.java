/*
 * Groups wallet figures into two parts: account balance and score, and counts of each coupon and
 * month-ticket kind.
 */
package com.iqiyi.dataloader.beans;

public class WalletItemCountBean{
    public WalletBalanceInfo balanceInfo;
    public WalletCouponInfo couponInfo;

    public static class WalletBalanceInfo {
        public String accountType;
        public int balance;
        public int score;
    }

    public static class WalletCouponInfo {
        public int deductionCouponCount;
        public int freeCouponCount;
        public int funCashCouponCount;
        public int monthTicketCount;
        public int monthTicketCardCount;
    }

}
