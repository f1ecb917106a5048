package com.iqiyi.vipcashier.model;

/**
 * The VIP cashier's core-privilege module (market type 9): title, link and picture.
 */
public class BigPrivilegeModel extends MarketBaseModel {

    public String title;
    public String subtitle;
    public String url;
    public String imageUrl;
    public String imageClickUrl;
}
