package com.iqiyi.pay.vip.models;

/**
 * One resource slot group of the VIP cashier (a banner or a scrolling row): its style, text,
 * image and link, and the scroll interval (not below 0).
 */
public class ResourceLocationGroup {
    public String style;
    public String text;
    public String imgUrl;
    public String redirectUrl;
    public String isScrollable;
    public int interval;
}
