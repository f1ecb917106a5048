package com.iqiyi.vipcashier.model;

/**
 * The VIP cashier's price description line.
 */
public class CrossPriceModel extends MarketBaseModel {

    public String title;
}
