/*
 * One vip tab with selected and unselected titles, vip type, promotion and a selection flag. Its
 * selected styling defaults to color 0 and an empty logo and background.
 */
package com.iqiyi.vipcashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class VipTab extends PayBaseModel
{
    public String name;
    public String unselectedTitle;
    public String selectedTitle;
    public String pid;
    public String promotion;
    public boolean isAllVip;
    public String vipType;
    public boolean isSelected;

    // tab选中样式
    public int selectColor = 0;
    public String selectLogo = "";
    public String selectBack = "";
}
