package com.iqiyi.vipcashier.model;

/**
 * A promotion tag of the half-screen VIP cashier's title: text and light/dark icons.
 */
public class MarkTag {

    public String text;
    public String lightUrl;
    public String darkUrl;
}
