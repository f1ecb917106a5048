package com.iqiyi.pay.vip.models;

/**
 * The buyer as the VIP cashier's answer describes them: VIP state, deadline (the date part) and
 * auto-renew and phone-binding flags, each "1" or "0" as the server sends it.
 */
public class UserInfo {
    public String isAutoRenewing = "";
    public String isOnceAutoRenew = "";
    public String isBindMobile = "";
    public String isVipUser = "";
    public String vipSuperscript = "";
    public String vipDeadline = "";
}
