package com.iqiyi.pay.vip.models;

/**
 * A product's auto-renew tip: its own text, whether the cashier shows auto-renew and its bubble,
 * and the service declaration (text, icon, url) that the cashier's store nodes give.
 */
public class AutoRenewTip {
    public String autorenewTip = "";
    public boolean autoRenewRemindBubble;
    public String showAutoRenew = "";
    public String text;
    public String icon;
    public String url;
}
