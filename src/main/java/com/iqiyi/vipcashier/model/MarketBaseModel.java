package com.iqiyi.vipcashier.model;

/**
 * A module of the VIP cashier's page: VipPayDataParser tags each module model with its market type
 * (2 the user row, 11 the agreements, ...).
 */
public class MarketBaseModel {
    public int marketType;
}
