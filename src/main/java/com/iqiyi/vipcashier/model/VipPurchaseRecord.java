package com.iqiyi.vipcashier.model;

/**
 * One line of the recent purchase records shown on the half-screen VIP cashier.
 */
public class VipPurchaseRecord {

    public String text;
}
