package com.iqiyi.vipcashier.model;

/**
 * A banner of the VIP cashier's user row: style, text, image, link and scroll interval.
 */
public class TextResource {

    public String style;
    public String text;
    public String imgUrl;
    public String redirectUrl;
    public String isScrollable;
    public int interval;
}
