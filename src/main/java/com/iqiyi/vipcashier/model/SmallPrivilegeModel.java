package com.iqiyi.vipcashier.model;

import java.util.List;

/**
 * The VIP cashier's basic-privilege module (market type 10): title, link and the privilege list.
 */
public class SmallPrivilegeModel extends MarketBaseModel {

    public String title;
    public String subtitle;
    public String url;
    public List<Location> list;
}
