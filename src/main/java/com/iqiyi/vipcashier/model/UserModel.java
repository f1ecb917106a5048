/*
 * User status for the cashier: vip flags, deadline text, expire and status codes, superscript,
 * text resources and a more-vip flag. isVipUser is held as a String, unlike the boolean
 * isValidVip.
 */
package com.iqiyi.vipcashier.model;

import java.util.List;

public class UserModel extends MarketBaseModel
{
    public String isVipUser;
    public String subTitle;
    public String subTitleUrl;
    public String vipDeadline;
    public int expire;
    public int status;
    public boolean isValidVip;
    public String vipSuperscript;
    public List<TextResource> textResource;
    public boolean isHasMoreVip;
}
